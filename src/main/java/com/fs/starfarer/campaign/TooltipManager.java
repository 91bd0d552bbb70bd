package com.fs.starfarer.campaign;

/** The campaign entity the mouse is over, whose tooltip shows. */
public class TooltipManager {

	private Object tooltipTarget;

	/** The entity whose tooltip shows, or null. */
	public Object getTooltipTarget() {
		return tooltipTarget;
	}

	public void setTooltipTarget(Object tooltipTarget) {
		this.tooltipTarget = tooltipTarget;
	}
}
