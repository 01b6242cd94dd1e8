/*
 * Preferred and minimum sizes are the same: the widest child plus both margins and the insets
 * across, and all children's heights plus the gaps between them down. layoutContainer gives each
 * child the full inner width whatever its own preferred width, and keeps each preferred height
 * even when the container is shorter.
 */
package com.zenrovik.extract;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

// Stacks the components top to bottom, each at its preferred height
// across the container's width: 'gap' between them, 'margin' at the sides.

class VerticalLayout implements LayoutManager {
	int gap, margin;

	VerticalLayout(int gap, int margin) {
		this.gap = gap;
		this.margin = margin;
	}

	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int width = 0, height = 0;
		int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			width = Math.max(width, d.width);
			// The gap comes only between children: three children of height 20 with gap 5 give 20
			// + 25 + 25 = 70.
			height += d.height + (i > 0 ? gap : 0);
		}
		return new Dimension(width + 2 * margin + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right - 2 * margin;
		int y = in.top;
		int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = parent.getComponent(i);
			int height = c.getPreferredSize().height;
			c.setBounds(in.left + margin, y, width, height);
			y += height + gap;
		}
	}
}
