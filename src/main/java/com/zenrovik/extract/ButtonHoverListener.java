/*
 * Darkens a GoLibButton's background while the mouse is over it and restores the colour held in
 * its orig field on exit, repainting each time.
 */
package com.zenrovik.extract;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonHoverListener
extends MouseAdapter
{
private final GoLibButton button;

ButtonHoverListener(GoLibButton button)
{
this.button = button;
}

@Override
public void mouseEntered(MouseEvent e)
{
button.setBackground(button.orig.darker());
button.repaint();
}

@Override
public void mouseExited(MouseEvent e)
{
button.setBackground(button.orig);
button.repaint();
}

}
