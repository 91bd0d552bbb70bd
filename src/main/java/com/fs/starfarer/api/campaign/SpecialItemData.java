package com.fs.starfarer.api.campaign;

/** A special item: its spec id and its own data (a hull mod id for a hull-mod item). */
public class SpecialItemData {

	private final String id;
	private final String data;

	public SpecialItemData(String id, String data) {
		this.id = id;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getData() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SpecialItemData)) return false;
		SpecialItemData other = (SpecialItemData) o;
		return id.equals(other.id) && (data == null ? other.data == null : data.equals(other.data));
	}

	@Override
	public int hashCode() {
		return id.hashCode() * 31 + (data == null ? 0 : data.hashCode());
	}
}
