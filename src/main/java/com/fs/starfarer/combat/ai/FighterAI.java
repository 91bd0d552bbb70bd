package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.Ship;

/**
 * The AI of a wing fighter: it attacks the nearest enemy, and escorts its carrier when it has no
 * target or when ShipAIUtils.shouldFighterRetreat says the wing is pulled back.
 */
public class FighterAI implements AI, ShipAIPlugin {

	private final Ship ship;
	private final ShipwideAIFlags flags = new ShipwideAIFlags();
	private final Maneuver.ShipAIContext context;
	private final MovementController movement;
	private final AttackAIModule attack;
	private Maneuver currentManeuver;

	public FighterAI(Ship ship) {
		this.ship = ship;
		context = new Maneuver.ShipAIContext(ship, flags);
		movement = new MovementController(ship, flags);
		attack = new AttackAIModule(ship, context);
	}

	public void advance(float amount) {
		if (ship.isHulk()) return;
		flags.advance(amount);
		context.advance(amount);
		Ship target = attack.selectTarget(null);
		Ship carrier = ship.getWing() == null ? null : ship.getWing().getSourceShip();
		boolean escort = carrier != null && !carrier.isHulk() && (target == null || ShipAIUtils.shouldFighterRetreat(ship));
		if (escort) {
			if (!(currentManeuver instanceof EscortTargetManeuverV3)) {
				currentManeuver = new EscortTargetManeuverV3(ship, carrier, attack, movement, context);
			}
			currentManeuver.advance(amount);
		} else {
			currentManeuver = null;
			if (target != null) movement.engage(target, attack.getRange() * 0.5f);
		}
		attack.advance(amount);
	}

	public void render() {
	}

	public Maneuver getCurrentManeuver() {
		return currentManeuver;
	}

	public boolean isEngaged() {
		return attack.isEngaged();
	}

	public ShipwideAIFlags getAIFlags() {
		return flags;
	}
}
