package com.fs.graphics.anim;

/** Something drawn that changes over time: advanced each frame, then rendered at a position. */
public abstract class BaseAnimation {

	public abstract void advance(float amount);

	public abstract void render(float x, float y);
}
