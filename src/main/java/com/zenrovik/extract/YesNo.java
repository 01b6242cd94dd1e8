/*
 * A titled pair of radio buttons in which one choice is always on, starting with the first.
 */
package com.zenrovik.extract;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class YesNo extends JPanel {
	JRadioButton yes;
	JRadioButton no;

	YesNo(String title) {
		this(title, "No", "Yes");
	}

	/**
	 * lab1 is the button read as no and starts selected; lab2 is read as yes.
	 */
	YesNo(String title, String lab1, String lab2) {
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
		ButtonGroup g = new ButtonGroup();
		no = new JRadioButton(lab1); g.add(no); add(no);
		no.setSelected(true);
		yes = new JRadioButton(lab2); g.add(yes); add(yes);
	}

	boolean isYes() {
		return yes.isSelected();
	}

	public void setYes(boolean yesses) {
		if (yesses) 
			yes.setSelected(true);
		else 
			no.setSelected(true);
	}
}
