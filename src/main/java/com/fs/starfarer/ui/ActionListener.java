package com.fs.starfarer.ui;

/** Told when a button is clicked; buttonId is the button itself. */
public interface ActionListener {
	void actionPerformed(Object source, Object buttonId);
}
