package com.fs.starfarer.ui;

import org.lwjgl.opengl.GL11;

/** A viewport: its children are drawn clipped to its rect (views inside may skip drawing when outside it). */
public class ScrollPane extends UIPanel {

	@Override
	protected void renderImpl(float alphaMult) {
		Rect p = getPosition();
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor((int) p.getX(), (int) p.getY(), (int) p.getWidth(), (int) p.getHeight());
		super.renderImpl(alphaMult);
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
}
