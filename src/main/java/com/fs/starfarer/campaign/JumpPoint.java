/*
 * Draws a jump point as a destination image seen through a circular mask, an optional planet or
 * star in the middle, corona and ring sprites, and two animated ring bands, all scaled and faded
 * by a fader's brightness. advance() opens the point while a fleet targeting it is within 600
 * units in a non-hyperspace location. It closes the point once it has been fully open for more
 * than 5 days with no such fleet. readResolve, also called by the constructor, rebuilds the
 * transient sprites and animation state. setDestinationVisual sizes the point from the destination
 * planet and reloads the destination graphics. RingData and CoronaData hold per-layer random
 * phases that advance() moves and render() reads.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.String.SoundPlayer;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.RectRenderer;
import com.fs.starfarer.renderers.SpotlightRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.newui.PlanetRenderer;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class JumpPoint extends BaseCampaignEntity implements JumpPointAPI, DoNotObfuscate {

	/**
	 * Default size; setDestinationVisual overwrites it for planet or star destinations, giving 75
	 * to 250 for planets and 125 to 300 for stars.
	 */
	private float radius = 50;
	/**
	 * Persisted; getDestinations hands out this live list, so callers' edits change it directly.
	 */
	private List<JumpDestination> destinations = new ArrayList<JumpDestination>();
	/**
	 * The sprites and renderer are transient and are rebuilt in readResolve and
	 * updateDestGraphics.
	 */
	private transient Sprite ring;
	private transient Sprite ring2;
	private transient Sprite corona;
	private transient Sprite destSprite;
	private transient Sprite mask;
	private transient Sprite glow;
	private transient PlanetRenderer planetRenderer;
	/**
	 * Category and id are persisted so updateDestGraphics can reload destSprite after loading.
	 */
	private String destSpriteCategory;
	private String destSpriteId;
	/**
	 * The planet or star whose radius set this point's size and which planetRenderer draws in the
	 * centre; null for other destinations.
	 */
	private CampaignPlanet destPlanet;
	
	private CampaignPlanet relatedPlanet;
	
	/**
	 * Starting at 1000 makes a new point count as long open, so advance may close it on the first
	 * tick when no fleet is near.
	 */
	private float sinceOpened = 1000f;
	/**
	 * Brightness 0..1 drives both alpha (brightness squared) and getScale; the constructor forces
	 * it fully in.
	 */
	private Fader fader = new Fader(1f, 1f);
	
	private transient List<RingData> ringData = new ArrayList<RingData>();
	private transient List<CoronaData> coronaData = new ArrayList<CoronaData>();
	/**
	 * Built with rotMult 0.1 so it turns slowly; it drives the destination sprite's wobble and
	 * angle and the glow's angle.
	 */
	private transient RingData bgOffset = new RingData(0.1f);
	private transient boolean autoCreateEntranceFromHyperspace = true;
	
	public JumpPoint(String id, String name) {
		super(id);
		this.setName(name);
		
		fader.forceIn();
		addTag("jump_point");
		
		// Builds the same transient graphics that loading rebuilds, so new and loaded points take
		// one path.
		readResolve();
	}
	
	@Override
	protected Object readResolve() {
		super.readResolve();

		// Recreated on every call so repeated calls do not stack extra bands.
		bands = new ArrayList<DynamicRingBand>();
		bands.clear();
		
		float innerR = getRadius() * 0.45f;
		// Pixels per segment is the circumference over 50, clamped to 3..10; radius 50 gives
		// 2π·50/50 ≈ 6.28.
		float ppsInner = getRadius() * (float) Math.PI * 2f / 50f;
		if (ppsInner < 3) ppsInner = 3;
		if (ppsInner > 10) ppsInner = 10;
		
		float innerBandWidth = 1.25f * getRadius();
		// Fluctuation is 0.5% of radius, capped at 0.5, which is reached at radius 100.
		float innerFluct = getRadius() * 0.005f;
		if (innerFluct > 0.5f) innerFluct = 0.5f;
		
		
		// The two bands differ only in the sign of one argument (5 vs −5); both start at inner
		// radius 0.45r + 0.25r − 0.0625r = 0.6375r, so 63.75 for radius 100.
		bands.add(new DynamicRingBand("misc", "wormhole_bands", 64f,
				2, Color.white, innerBandWidth, ppsInner, 
				innerR + 0.25f * getRadius() - innerBandWidth * 0.05f,
				5f, innerFluct, 100f, 10f, true));
		bands.add(new DynamicRingBand("misc", "wormhole_bands", 64f,
				2, Color.white, innerBandWidth, ppsInner, 
				innerR + 0.25f * getRadius() - innerBandWidth * 0.05f,
				-5f, innerFluct, 100f, 10f, true));
		ring = StarfarerSettings.loadSprite("misc", "wormhole_ring");
		ring2 = StarfarerSettings.loadSprite("misc", "wormhole_ring2");
		corona = StarfarerSettings.loadSprite("misc", "wormhole_corona");
		mask = new Sprite("graphics/fx/circle64.png");
		glow = new Sprite("graphics/fx/hit_glow.png");
		
		updateDestGraphics();
		
		
		if (ringData == null) {
			ringData = new ArrayList<RingData>();
		}
		
		// Filled only when empty, with BASE_RING_COUNT (25) rings at rotMult 1; advance keeps the
		// count at 25.
		if (ringData.isEmpty()) {
			ringData.clear();
			for (int i = 0; i < BASE_RING_COUNT; i++) {
				RingData data = new RingData(1f);
				ringData.add(data);
			}
		}
		
		if (bgOffset == null) {
			bgOffset = new RingData(0.1f);
		}
		
		if (coronaData == null) {
			coronaData = new ArrayList<CoronaData>();
		}
		
		// Filled only when empty, with CORONA_LAYERS (6) layers.
		if (coronaData.isEmpty()) {
			coronaData.clear();
			for (int i = 0; i < CORONA_LAYERS; i++) {
				CoronaData data = new CoronaData();
				coronaData.add(data);
			}
		}
		
		return this;
	}
	
	/**
	 * Both anchor checks read destPlanet, so they follow the last setDestinationVisual call.
	 */
	public boolean isStarAnchor() {
		if (destPlanet != null && destPlanet.isStar())
			return true;
		return false;
	}
	public boolean isGasGiantAnchor() {
		if (destPlanet != null && destPlanet.isGasGiant())
			return true;
		return false;
	}
	
	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		// Rendering is skipped when isVisible fails for a margin of 1.75·2.2 ≈ 3.85 times the
		// radius.
		if (!isVisible(getRadius() * 1.75f * 2.2f)) return;
		
		boolean hidePlanet = false;
		
		float alphaMult = viewport.getAlphaMult();
		
		float ringScale = 1.55f;
		
		
		
		float x = getLocation().getX();
		float y = getLocation().getY();
		
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);

		
		
		// Alpha is brightness squared, so brightness 0.5 gives alpha 0.25 and the rings fade
		// faster than the fader.
		float f = fader.getBrightness();
		float alpha = f * f;
		
		float scale = getScale();
		// getScale never goes below 0.1; the scale applies only to what is drawn before
		// glPopMatrix.
		if (scale < 1) {
			GL11.glScalef(scale, scale, 1);
		}
		

		float xOff = 0;
		float yOff = 0;
		
		// The destination image shows only inside a circular mask 1.2 times the radius across.
		if (destSprite != null) {
			float maskR = getRadius() * 1.2f;
			mask.setSize(maskR, maskR);
			// clear the alpha channel, then stamp the circular mask into it
			GL11.glColorMask(false, false, false, true);
			// The cleared square has side 2d, so it covers the whole destination sprite whatever
			// its aspect.
			float d = Math.max(destSprite.getWidth(), destSprite.getHeight());
			RectRenderer.fillRect(xOff - d, yOff - d, 
					d * 2f, d * 2f, 
					SpotlightRenderer.CLEAR, 1f);
			mask.setAlphaMult(1f);
			// GL_ZERO as the destination factor: the mask replaces the cleared alpha instead of
			// adding to it.
			mask.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
			mask.renderAtCenter(xOff, yOff);
			
			// Color writes come back on and alpha writes stay off, so the destination blend reads
			// the mask alpha unchanged.
			GL11.glColorMask(true, true, true, false);
	
			
			float w = destSprite.getWidth();
			float h = destSprite.getHeight();
			float dScale = 1f;
			destSprite.setAlphaMult(alphaMult);
			
			// The fourth root of bgOffset.xScale (0.75..1.25) gives a gentle size pulse of about
			// 0.93..1.06.
			float wobbleFactor = (float) Math.sqrt(Math.sqrt(bgOffset.xScale));
			destSprite.setSize(w * dScale * wobbleFactor, h * dScale * wobbleFactor);
			destSprite.setAngle(bgOffset.angle);
			 
			// draw the destination only where the mask left alpha
			destSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
			destSprite.renderAtCenter(xOff + bgOffset.xOff * 1f, yOff + bgOffset.yOff * 1f);
			// Restores the unscaled size, because the next frame reads w and h from the sprite.
			destSprite.setSize(w, h);
		}

		if (planetRenderer != null) {
			planetRenderer.updateLightSourceInfo();
			// Planet size is radius − 10, capped at 0.85·radius with a floor of 60; radius 75
			// gives min(65, 63.75) = 63.75, and radius 300 gives 255.
			float planetRadCommon = getRadius() * 1f + 20f - 30f;
			if (planetRadCommon > getRadius() * 0.85f) {
				planetRadCommon = getRadius() * 0.85f;
			}

			if (planetRadCommon < 60f) {
				planetRadCommon = 60f;
			}
			if (planetRadCommon < 50f) {
				planetRadCommon = 50f;
			}

			planetRenderer.setSize(planetRadCommon, planetRadCommon);
			// The position is the lower-left corner, so offsetting by half the size centres the
			// planet on the point.
			planetRenderer.getPosition().setLocation(xOff - planetRadCommon / 2f,
					yOff - planetRadCommon / 2f);
			planetRenderer.render(alphaMult * alpha);
		}
		
		
		// Corona size is radius·2·1.55·2.3 = 7.13·radius, drawn at 0.8·(1 ± 0.1) of that per
		// layer.
		float r = getRadius() * 2f * ringScale * 2.3f;
		corona.setAdditiveBlend();
		corona.setAlphaMult(alphaMult * 0.25f);
		corona.setAlphaMult(alphaMult * 1f);
		
		// Corona layers draw additively every frame, whether the point is open or closed.
		for (CoronaData data : coronaData) {
			corona.setAngle(data.angle);
			float sizeFactor = 1f + data.coronaSizeSine * 0.1f;
			sizeFactor *= 0.8f;
			corona.setSize(r * sizeFactor,
					r * sizeFactor);
			corona.renderAtCenter(xOff + data.xOff, yOff + data.yOff);
		}
		
		// Bands show only while the point is not fully open, strongest when closed, at
		// alphaMult·(1−alpha)·0.75.
		if (!hidePlanet && alpha < 1f) {
			for (DynamicRingBand band: bands) {
				band.render(xOff, yOff, alphaMult * (1f - alpha) * 0.75f);
			}
		}
		
		ring.setAdditiveBlend();
		ring.setAlphaMult(alphaMult * alpha);
		ring2.setAdditiveBlend();
		ring2.setAlphaMult(alphaMult * alpha);
		float ringStart = 0.28320312f * r;
		float ringSpacing = 5f;
		// Each successive ring shrinks by sizeDelta; radius 100 gives r = 713, ringStart ≈ 201.9
		// and sizeDelta ≈ 2.69.
		float sizeDelta = ringStart / 75f;
		float ringMax = ringStart + sizeDelta * ringData.size() - 5f;
		
		// Ring i is drawn at 0.61·(3.1·radius − i·sizeDelta) times its own x and y wobble scales.
		float baseSize = getRadius() * 1.0f * 2f * ringScale;
		
		if (alpha > 0) {
			int ringIndex = 0;
			for (RingData data : ringData) {
				// Even-indexed rings use ring2 and odd ones use ring.
				if (ringIndex % 2 == 0) {
					ring2.setAngle(data.angle);
					ring2.setSize(baseSize * data.xScale * 0.61f, baseSize * data.yScale * 0.61f);
					ring2.renderAtCenter(xOff + data.xOff, yOff + data.yOff);
				} else {
					ring.setAngle(data.angle);
					ring.setSize(baseSize * data.xScale * 0.61f, baseSize * data.yScale * 0.61f);
					ring.renderAtCenter(xOff + data.xOff, yOff + data.yOff);					
				}
				
				baseSize -= sizeDelta;
				ringIndex++;
			}					
		}
		
		// The glow below is drawn after the pop, at world position and without the fade scale.
		GL11.glPopMatrix();
		
		float glowX = getLocation().getX();
		float glowY = getLocation().getY();
		
		// The glow shows only while not fully open: a white sprite (radius+70)/2 across with alpha
		// alphaMult·0.67·(1−alpha)³, drawn twice so its additive contribution doubles.
		if (alpha < 1) {
			glow.setAngle(bgOffset.angle);
			float glowR = (getRadius() + 70) * 2 * (1 - alpha)*(1 - alpha)*(1 - alpha);
			
			float glowRad = (getRadius() + 70) * 2;
			glow.setAdditiveBlend();
			glow.setColor(new Color(255, 0, 255, 125));
			glow.setSize(glowRad, glowRad);
			glow.setAlphaMult(alphaMult * (1 - alpha) * 0.67f * (1f - alpha)*(1f - alpha));
			glow.setSize(glowRad * 0.25f, glowRad * 0.25f);
			glow.setColor(new Color(255, 255, 255, 255));
			glow.renderAtCenter(glowX, glowY);
			glow.renderAtCenter(glowX, glowY);
		}
	}
	
	/**
	 * The sound plays only when the point was neither fading in nor fully in and the engine's
	 * current location contains it; each call still resets sinceOpened, restarting the 5-day
	 * timer.
	 */
	public void open()  { 
		if (!fader.isFadingIn() && !fader.isFadedIn()) {
			if (CampaignEngine.getInstance().getCurrentLocation() == getContainingLocation()) {
				SoundPlayer.play("jump_point_open", 1f, 1f, getLocation(), getVelocity());
			}
		}
		sinceOpened = 0;
		fader.fadeIn(); 
	}
	
	/**
	 * Unlike open, close leaves sinceOpened alone.
	 */
	public void close() {
		if (!fader.isFadingOut() && !fader.isFadedOut()) {
			if (CampaignEngine.getInstance().getCurrentLocation() == getContainingLocation()) {
				SoundPlayer.play("jump_point_close", 1f, 1f, getLocation(), getVelocity());
			}
		}
		fader.fadeOut();
	}
	/**
	 * The forced variants jump the fader at once and play no sound.
	 */
	public void forceOpen() { 
		sinceOpened = 0;
		fader.forceIn(); 
	}
	public void forceClose(){ 
		fader.forceOut();
	}

	@Override
	public void advance(float days) {
		// The fader advances before any visibility check, so open and close transitions finish
		// even off-screen; sinceOpened grows only while fully in.
		fader.advance(days);
		
		if (fader.isFadedIn()) {
			sinceOpened += days;
		}
		
		// Beyond a margin of 1.75·radius + 1000 the fleet check is skipped, so a distant point
		// keeps its current state.
		if (!isVisible(getRadius() * 1.75f + 1000)) return;
		
		
		boolean fleetIn = false;
		// In hyperspace this loop never opens or closes the point.
		if (!getContainingLocation().isHyperspaceMode()) {
			List<CampaignFleetAPI> fleets = getContainingLocation().getFleets();
			for (CampaignFleetAPI fleet : fleets) {
				float dist = Utils.getDistance(fleet.getLocation(), getLocation());
				// A fleet counts only if this point is its interaction target and it is within 600
				// units.
				if (fleet.getInteractionTarget() == this && dist < 600f) {
					fleetIn = true;
				}
			}
			if (fleetIn) {
				open();
			} else if (sinceOpened > 5f) {
				close();
			}
		}
		
		// Animation updates run only inside the same culling margin as render.
		if (!isVisible(getRadius() * 1.75f * 2.2f)) return;
		
		
		
		
		float f = fader.getBrightness();
		float alpha = f * f; 
		float scale = getScale();
				
		float bgScale = 1f;
		
		for (DynamicRingBand band : bands) {
			band.advance(days);
		}
		
		float innerR = getRadius() * 0.45f;
		float outerR = getRadius() * 1.25f;
		
		float innerBandWidth = outerR;
		float innerFluctuate = getRadius() * 0.01f;
		
		// Unlike readResolve, this multiplies by scale, so a shrunken point gets fewer pixels per
		// segment, still clamped to 3..10.
		float ppsInner = getRadius() * (float) Math.PI * 2f * scale / 50f;
		if (ppsInner < 3) ppsInner = 3;
		if (ppsInner > 10) ppsInner = 10;
		

		if (innerFluctuate > 0.5f) innerFluctuate = 0.5f;
		
		// A fully closed point (alpha 0) fluctuates strongly at 35.
		if (alpha == 0) innerFluctuate = 35f;
		
		
		if (bands.size() > 0) {
			// Width is 0.375r + 20 + 0.75r/scale + 20(1−alpha)/scale; dividing by scale offsets
			// glScalef. For radius 100 this gives 132.5 fully open and 1007.5 fully closed (scale
			// 0.1, alpha 0).
			bands.get(0).setBandWidthInEngine(innerBandWidth * 0.3f + 20f + innerBandWidth * 0.6f / scale + (1 - alpha) * 20 / scale);
			// Same 0.6375·radius inner radius as readResolve.
			bands.get(0).setInnerRadius(innerR + 0.25f * getRadius() - outerR * 0.05f);
			bands.get(0).setPixelsPerSegment(ppsInner);
			bands.get(0).setMaxFluctuation(innerFluctuate);
		}
		if (bands.size() > 1) {
			bands.get(1).setBandWidthInEngine(innerBandWidth * 0.3f + 20f + innerBandWidth * 0.6f / scale + (1 - alpha) * 20 / scale);
			bands.get(1).setInnerRadius(innerR + 0.25f * getRadius() - outerR * 0.05f);
			bands.get(1).setPixelsPerSegment(ppsInner);
			bands.get(1).setMaxFluctuation(innerFluctuate);
		}

		
		// Ring, corona and bgOffset animation use the clock's converted days; bands and planet
		// graphics use raw days.
		float convertedDays = CampaignEngine.getInstance().getClock().convertToDays(days);
		
		float ringCount = BASE_RING_COUNT;
		float distToStar = (getRadius() - 50f) / 7f;
		if (distToStar < 0) distToStar = 0;
		if (distToStar > 20) distToStar = 20;
		
		// Trims or pads ringData to exactly 25 rings.
		while (ringData.size() > ringCount) {
			ringData.remove(ringData.size() - 1);
		}
		while (ringData.size() < ringCount) {
			ringData.add(new RingData(1f));
		}
		
		
		for (RingData data : ringData) {
			data.advance(convertedDays * bgScale);
		}
		
		for (CoronaData data : coronaData) {
			data.advance(convertedDays * bgScale);
		}
		
		if (planetRenderer != null) {
			planetRenderer.getGraphics().advance(days);
		}
		// bgOffset moves at 0.75 times the converted days, and its rotMult of 0.1 slows its
		// rotation further.
		bgOffset.advance(convertedDays * 0.25f * 3f);
	}

	/**
	 * Maps brightness squared onto 0.1..1 as 0.1 + 0.9·b²; brightness 0.5 gives 0.325.
	 */
	private float getScale() {
		float f = fader.getBrightness();
		f = f * f;
		
		float min = Math.max(0.1f, 10f / getRadius());
		min = 0.1f;
		f = min + (1 - min) * f;
		
		return f;
	}
	

	public void addDestination(JumpDestination destination) {
		destinations.add(destination);
	}
	public void clearDestinations() {
		destinations.clear();
	}
	/**
	 * Removes only the first destination whose entity is the same object; it returns at once, so
	 * the loop never continues over the changed list.
	 */
	public void removeDestination(SectorEntityToken destEntity) {
		for (JumpDestination dest: destinations) {
			if (dest.getDestination() == destEntity) {
				destinations.remove(dest);
				return;
			}
		}
	}
	public List<JumpDestination> getDestinations() {
		return destinations;
	}

	@Override
	public float getRadius() {
		return radius;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}
	
	
	/**
	 * For a planet the radius is 75 + 0.2·max(pr−150, 0), capped at 250, so pr 200 gives 85. For a
	 * star it is 125 + 0.125·max(pr−400, 0), capped at 300, so pr 800 gives 175. Other entities
	 * keep the current radius and clear destPlanet.
	 */
	public void setDestinationVisual(String destSpriteCategory, String destSpriteSpecId,
									 SectorEntityToken destEntity) {
		this.destSpriteCategory = destSpriteCategory;
		this.destSpriteId = destSpriteSpecId;
		
		if (destEntity instanceof CampaignPlanet) {
			destPlanet = (CampaignPlanet) destEntity;
			float minPlanetRadius = 150f;
			float radiusPerPlanetRadius = 0.2f;
			
			float planetRadius = destPlanet.getRadius();
			radius = 75f + radiusPerPlanetRadius * Math.max(planetRadius - minPlanetRadius, 0);
			if (radius > 250f) {
				radius = 250f;
			}


			if (destPlanet.isStar()) {
				minPlanetRadius = 400f;
				radiusPerPlanetRadius = 0.125f;
				
				radius = 125f + radiusPerPlanetRadius * Math.max(planetRadius - minPlanetRadius, 0);
				if (radius > 300f) {
					radius = 300f;
				}				
			}
		} else {
			destPlanet = null;
		}
		updateDestGraphics();
	}
	
	/**
	 * destSprite loads only when both ids are set; a new PlanetRenderer without a name label and
	 * with a star halo is built for any destPlanet.
	 */
	private void updateDestGraphics() {
		if (destSpriteCategory != null && destSpriteId != null) {
			destSprite = StarfarerSettings.loadSprite(destSpriteCategory, destSpriteId);
		} else {
			destSprite = null;
		}
		if (destPlanet != null) {
			planetRenderer = new PlanetRenderer(destPlanet);
			planetRenderer.removeNameLabel();
			planetRenderer.setRenderStarHalo(true);
		} else {
			planetRenderer = null;
		}
	}
	
	/**
	 * The planet and starfield variants share one image and differ only in whether a planet is
	 * passed.
	 */
	public void setStandardWormholeToStarOrPlanetVisual(SectorEntityToken planet) {
		setDestinationVisual("misc", "wormhole_stars", planet);
	}
	public void setStandardWormholeToHyperspaceVisual() {
		setDestinationVisual("misc", "wormhole_hyper", null);
	}
	
	public void setStandardWormholeToStarfieldVisual() {
		setDestinationVisual("misc", "wormhole_stars", null);
	}
	public void setStandardWormholeToNothingVisual() {
		setDestinationVisual("misc", "wormhole_black", null);
	}
	
	

	
	
	public boolean isAutoCreateEntranceFromHyperspace() {
		return autoCreateEntranceFromHyperspace;
	}

	public void setAutoCreateEntranceFromHyperspace(boolean value) {
		autoCreateEntranceFromHyperspace = value;
	}
	
	public SectorEntityToken getDestinationVisualEntity() {
		return destPlanet;
	}
	
	@Override
	public CampaignPlanet getRelatedPlanet() {
		return relatedPlanet;
	}
	
	@Override
	public void setRelatedPlanet(SectorEntityToken token) {
		// The token must be a CampaignPlanet or null, or the cast throws ClassCastException.
		this.relatedPlanet = (CampaignPlanet) token;
	}

	/**
	 * Keeps this point placed from an in-system entity through an orbit built from the system's
	 * hyperspace anchor and centre; the entity's location must be a StarSystemAPI, or the casts
	 * throw.
	 */
	public void autoUpdateHyperJumpPointLocationBasedOnInSystemEntityAtRadius(SectorEntityToken planet, 
																			  float radius) {
		setOrbit(new StarSystem.UpdateFromSystemLocationOrbit(
				 ((StarSystemAPI)planet.getContainingLocation()).getHyperspaceAnchor(), 
				 ((StarSystemAPI)planet.getContainingLocation()).getCenter(), 
				 planet, this, radius));
	}
	
	
	
	/**
	 * Assigned anew in readResolve; advance and render assume index 0 and 1 are the two wormhole
	 * bands.
	 */
	private List<DynamicRingBand> bands = new ArrayList<DynamicRingBand>();
	
	/**
	 * getActiveLayers returns this set, so the point draws only on the JUMP_POINTS layer.
	 */
	private EnumSet<CampaignEngineLayers> layers = EnumSet.of(
			CampaignEngineLayers.JUMP_POINTS);
	
	
	private static final int BASE_RING_COUNT = 25;
	
	private static final int CORONA_LAYERS = 6;
	/**
	 * Each layer starts at a random phase; rotSpeed has magnitude 100..200 and a random sign.
	 */
	public static class CoronaData implements DoNotObfuscate {
		public float angle = (float) Math.random() * 360f;
		public float coronaSizeSine = ((float) Math.random() - 0.5f) * 2;
		public float xOff, yOff;
		private float elapsedDays = 1000f * (float) Math.random();
		private float rotSpeed = 100f + 100f * (float) Math.random();
		{
			rotSpeed *= Math.signum((float) Math.random() - 0.5f);
		}
		private float degreesPerDay = 200f + 200f * (float) Math.random();
		public void advance(float days) {
			float ringSpeed = 2f;
			// Time is doubled, so the angle moves 0.5·rotSpeed per input day, the offset circles
			// at radius 6, and the size sine runs at 200..400 degrees per doubled day.
			days *= ringSpeed;
			
			angle += rotSpeed * days * 0.25;
			elapsedDays += days;
			coronaSizeSine = (float) Math.sin(Math.toRadians(elapsedDays * degreesPerDay));
			float rot = rotSpeed;
			float sine = (float) Math.sin(Math.toRadians(elapsedDays * rot));
			float cosine = (float) Math.cos(Math.toRadians(elapsedDays * rot));
			xOff = cosine * 6f;
			yOff = sine * 6f;
		}
	}
	/**
	 * One ring's wobble: its offset circles at radius 2 at speed degrees per day (magnitude
	 * 200..300, random sign), and it spins at rotSpeed·rotMult.
	 */
	public static class RingData implements DoNotObfuscate {
		public float xOff, yOff;
		public float xScale = 1f, yScale = 1f;
		public float angle = (float) Math.random() * 360f;
		private float elapsedDays = 1000f * (float) Math.random();
		private float speed = 200f + 100f * (float) Math.random();
		private float rotSpeed = 100f + 100f * (float) Math.random();
		private float rotMult = 1f;
		{
			speed *= Math.signum((float) Math.random() - 0.5f);
			rotSpeed *= Math.signum((float) Math.random() - 0.5f);
		}
		public RingData(float rotMult) {
			this.rotMult = rotMult;
		}
		
		public void advance(float days) {
			float ringSpeed = 1f;
			days *= ringSpeed;
			
			
			elapsedDays += days;
			float sine = (float) Math.sin(Math.toRadians(elapsedDays * speed));
			float cosine = (float) Math.cos(Math.toRadians(elapsedDays * speed));
			xOff = cosine * 2f;
			yOff = sine * 2f;
			
			xScale = 1f + sine * 0.1f;
			yScale = 1f - sine * 0.1f;
			
			// The two scales move opposite each other: sine 1 gives 1.25 by 0.75 and sine −1 gives
			// 0.75 by 1.25.
			xScale = 1f + sine * 0.25f;
			yScale = 1f - sine * 0.25f;
			
			angle += rotSpeed * days * 1f * rotMult;
		}
	}


	@Override
	public boolean isStar() {
		return false;
	}
}
