package com.fs.starfarer.api;

/** A script the campaign advances each frame until it is done. */
public interface EveryFrameScript {

	void advance(float amount);

	/** Once true, the script is dropped. */
	boolean isDone();
}
