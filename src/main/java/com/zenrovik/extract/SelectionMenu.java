/*
 * Each subclass supplies makeCallBack; the item is its own action listener, so every choice of it
 * runs that callback once.
 */
package com.zenrovik.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

// Menu item that calls makeCallBack() when chosen

abstract class SelectionMenu extends JMenuItem implements ActionListener
{
	SelectionMenu(String t, String k, String l)
	{
		super(t);
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		makeCallBack();
	}

	abstract void makeCallBack();
}
