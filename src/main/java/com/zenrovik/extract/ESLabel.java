package com.zenrovik.extract;

import javax.swing.JLabel;

// A label in the program's message font

class ESLabel extends JLabel {

	/**
	 * Uses ESUtils.MSG_FONT so all message labels share one font.
	 */
	ESLabel(String text) {
		super(text);
		setFont(ESUtils.MSG_FONT);
	}
}
