/*
 * Builds one shared flag set and one context, and passes them to the movement, attack and combat
 * modules so that all of them read the same state. Each frame runs in a fixed order: the flag
 * timers, the threat view, the combat AI, the choice of maneuver, the choice of target, then
 * movement and firing. The combat AI decides from the threat view, so the context has to advance
 * first.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.Ship;

/**
 * The AI of a ship: each frame it asks its ShipCombatAI for the maneuver its orders call for and
 * runs it; without one it holds or engages its target. Its attack module aims and fires.
 */
public class BasicShipAI implements AI, ShipAIPlugin, Orderable {

	private final Ship ship;
	private final ShipwideAIFlags flags = new ShipwideAIFlags();
	private final ShipAIConfig config = new ShipAIConfig();
	private final Maneuver.ShipAIContext context;
	private final MovementController movement;
	private final AttackAIModule attack;
	private final ShipCombatAI combatAI;
	private final OrderResponseModule orderResponse;

	private Maneuver currentManeuver;

	public BasicShipAI(Ship ship) {
		this.ship = ship;
		// The context is built before the attack and combat modules because both keep a reference
		// to it.
		context = new Maneuver.ShipAIContext(ship, flags);
		movement = new MovementController(ship, flags);
		attack = new AttackAIModule(ship, context);
		combatAI = new ShipCombatAI(ship, movement, attack, context);
		orderResponse = new OrderResponseModule(combatAI);
	}

	public void advance(float amount) {
		// With controls locked the whole frame is skipped, so the flag timers and the threat scan
		// pause as well.
		if (ship.controlsLocked()) return;
		flags.advance(amount);
		context.advance(amount);
		combatAI.advance(amount);

		ShipCombatAI.ManeuverChoice choice = combatAI.chooseManeuver();
		currentManeuver = choice == null ? null : choice.maneuver;
		// This runs every frame, even with no choice: a null preferred ship falls back to the
		// effective target, then to the nearest enemy within the context's range.
		attack.selectTarget(choice == null ? null : choice.targetShip);

		// Turning back from the map edge comes first, so on those frames the maneuver does not
		// advance.
		if (!movement.avoidBorder()) {
			if (currentManeuver != null) {
				currentManeuver.advance(amount);
			} else if (combatAI.isHolding() || attack.getTarget() == null) {
				movement.hold(attack.getTarget() == null ? null : attack.getTarget().getLocation());
			} else {
				// The ship closes to 80% of its longest weapon range, measured from the target's
				// hull edge. For example, a range of 1000 gives a standoff of 800.
				movement.engage(attack.getTarget(), attack.getRange() * 0.8f);
			}
		}
		// Firing runs after movement even while the ship is avoiding the border, and it fires one
		// weapon group per frame.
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

	public ShipAIConfig getConfig() {
		return config;
	}

	public OrderResponseModule getOrderResponseModule() {
		return orderResponse;
	}
}
