package com.fs.starfarer.campaign;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.util.DoNotObfuscate;

/** What every campaign entity has: id, name, tags, location, velocity, faction, the location it is in, an orbit. */
public abstract class BaseCampaignEntity implements SectorEntityToken, DoNotObfuscate {

	private String id;
	private String name;
	private Set<String> tags = new LinkedHashSet<String>();
	private Vector2f location = new Vector2f();
	private Vector2f velocity = new Vector2f();
	private Faction faction;
	private LocationAPI containingLocation;
	private OrbitAPI orbit;

	public BaseCampaignEntity(String id) {
		this.id = id;
	}

	/** Rebuilds transient state after loading; subclasses that have some override it. */
	protected Object readResolve() {
		return this;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public Vector2f getLocation() {
		return location;
	}

	public void setLocation(float x, float y) {
		location.set(x, y);
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public Faction getFaction() {
		return faction;
	}

	public void setFaction(Faction faction) {
		this.faction = faction;
	}

	public LocationAPI getContainingLocation() {
		return containingLocation;
	}

	public void setContainingLocation(LocationAPI location) {
		this.containingLocation = location;
	}

	public boolean isInCurrentLocation() {
		return containingLocation != null && containingLocation == CampaignEngine.getInstance().getCurrentLocation();
	}

	public OrbitAPI getOrbit() {
		return orbit;
	}

	public void setOrbit(OrbitAPI orbit) {
		this.orbit = orbit;
	}

	/** True if the entity is within margin of the campaign's view. */
	protected boolean isVisible(float margin) {
		return CampaignEngine.getInstance().getViewport().isNearViewport(location, margin);
	}

	/** Moves by the velocity. */
	public void advance(float amount) {
		location.x += velocity.x * amount;
		location.y += velocity.y * amount;
	}

	/** The layers render is called for. */
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.noneOf(CampaignEngineLayers.class);
	}

	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
	}

	public boolean isStar() {
		return false;
	}
}
