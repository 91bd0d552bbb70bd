/*
 * Holds a reputation value toward a target, clamped to [-1, 1], and maps it to and from RepLevel
 * bands. setLevel places the value REP_EPSILON past the band's edge, so it sits inside the band
 * rather than on a boundary. adjustRelationship moves the value by a delta but stops at a limit
 * level, and reports whether anything changed; the ensure methods snap to a level only when the
 * current one lies outside it. Colors blend grey toward the positive or negative palette color by
 * the value's size.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.characters.RelationshipAPI;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

public class Relationship implements RelationshipAPI, DoNotObfuscate {

	private static final float REP_EPSILON = 0.001f;
	
	private RelationshipTarget target;
	private float rel = 0f;


	public Relationship(RelationshipTarget target) {
		this.target = target;
	}
	
	public RelationshipTarget getTarget() {
		return target;
	}
	public void setTarget(RelationshipTarget target) {
		this.target = target;
	}
	public float getRel() {
		return rel;
	}
	public void setRel(float rel) {
		if (rel > 1f) rel = 1f;
		if (rel < -1f) rel = -1f;
		this.rel = rel;
	}

	
	public int getRepInt() {
		return RepLevel.getRepInt(getRel());
	}
	
	public RepLevel getLevel() {
		return RepLevel.getLevelFor(rel);
	}

	public boolean isAtWorst(RepLevel worst) {
		return getLevel().isAtWorst(worst);
	}
	public boolean isAtBest(RepLevel best) {
		return getLevel().isAtBest(best);
	}
	
	/**
	 * For negative levels the code negates getMin, so a min of 0.5 gives -0.501.
	 */
	public void setLevel(RepLevel level) {
		if (level == RepLevel.NEUTRAL) {
			setRel(0f);
		} else {
			if (level.isPositive()) {
				setRel(level.getMin() + REP_EPSILON);
			} else { // level.isNegative()
				setRel(-level.getMin() - REP_EPSILON);
			}
		}
	}
	
	public boolean adjustRelationship(float delta, RepLevel limit) {
		// A zero delta changes nothing and returns false.
		if (delta == 0) return false;
		
		float curr = rel;
		float result = rel + delta;
		
		if (delta > 0) {
			if (limit == null) limit = RepLevel.COOPERATIVE;
			float max = limit.getMax();
			if (limit.isNegative()) {
				// A negative limit caps rises just below its band: with a min of 0.5, the cap is
				// -0.501.
				max = -limit.getMin() - REP_EPSILON;
			}
			result = Math.min(result, max);
			// If the value is already above the cap, it is left alone and false is returned. With
			// rel at 0.8 and a cap of 0.5, the result of 0.5 is not above 0.8.
			if (result > curr) {
				setRel(result);
				return true;
			}
		} else if (delta < 0) {
			if (limit == null) limit = RepLevel.VENGEFUL;
			float min = -limit.getMax();
			if (limit.isPositive()) {
				// This mirrors the rising case: a positive limit stops falls just above its
				// minimum.
				min = limit.getMin() + REP_EPSILON;
			}
			result = Math.max(result, min);
			if (result < curr) {
				setRel(result);
				return true;
			}
		}
		return false;
	}
	
	public boolean ensureAtBest(RepLevel best) {
		// Lowers the value to the given level only when the current level is better than it.
		if (!getLevel().isAtBest(best)) {
			setLevel(best);
			return true;
		}
		return false;
	}
	
	public boolean ensureAtWorst(RepLevel worst) {
		if (!getLevel().isAtWorst(worst)) {
			setLevel(worst);
			return true;
		}
		return false;
	}

	public boolean isHostile() {
		// True for HOSTILE and every level worse than it.
		return isAtBest(RepLevel.HOSTILE);
	}
	
	public Color getRelColor() {
		Color color = new Color(125, 125, 125, 255);
		if (rel > 0) {
			// The blend weight is never below 0.15: a rel of 0.05 blends at 0.15, while a rel of
			// 0.6 blends at 0.6.
			color = ColorUtil.blend(color, ColorPalette.POSITIVE_COLOR, Math.max(0.15f, rel)); 
		} else if (rel < 0) {
			color = ColorUtil.blend(color, ColorPalette.NEGATIVE_COLOR, Math.max(0.15f, -rel));
		}
		return color;
	}
	
	public Color getRelColor(RepLevel level) {
		Color color = new Color(125, 125, 125, 255);
		
		float levelRel = level.getMax();
		if (level.isNegative()) levelRel = -levelRel;
		if (levelRel > 1) levelRel = 1;
		if (levelRel < -1) levelRel = -1;
		
		if (levelRel > 0) {
			color = ColorUtil.blend(color, ColorPalette.POSITIVE_COLOR, Math.max(0.15f, levelRel));
		} else if (levelRel < 0) {
			color = ColorUtil.blend(color, ColorPalette.NEGATIVE_COLOR, Math.max(0.15f, -levelRel));
		}
		return color;
	}
}
