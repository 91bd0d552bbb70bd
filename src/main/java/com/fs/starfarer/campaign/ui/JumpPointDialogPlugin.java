package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.JumpPoint;

/** The dialog with a jump point: it names the jump point and how many destinations it has. */
public class JumpPointDialogPlugin implements InteractionDialogPlugin {

	private JumpPoint jumpPoint;

	public void init(SectorEntityToken target) {
		jumpPoint = (JumpPoint) target;
	}

	public String getText() {
		int n = jumpPoint.getDestinations().size();
		return jumpPoint.getName() + ": " + n + (n == 1 ? " destination" : " destinations");
	}
}
