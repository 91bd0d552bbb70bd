package com.fs.starfarer.api.ui;

/** Where a label's text sits inside the label: top-left, top-right, or centred. */
public enum Alignment {
	TL,
	TR,
	MID,
}
