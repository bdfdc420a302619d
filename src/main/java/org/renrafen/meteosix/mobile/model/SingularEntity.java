/*
 * Carries a place: an optional id, its names and type, its Point and a realLocation flag that only
 * the full constructor sets. Equality and hashing read the same array from values().
 */
package org.renrafen.meteosix.mobile.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A place (locality, beach...) or a favourite. Equality is by value, so an entity still matches
 * after travelling through a bundle or an intent.
 */
public class SingularEntity implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private Long				id;
	private String				name;
	private String				municipality;
	private String				province;
	private String				type;
	private Point				point;
	private boolean				realLocation;

	public SingularEntity() {
	}

	/**
	 * Leaves every other field null and realLocation false, so this entity equals only another
	 * bare one with an equal point.
	 */
	public SingularEntity(Point point) {
		this.point = point;
	}

	public SingularEntity(Long id, String name, String municipality, String province, String type, Point point,
			boolean realLocation) {
		this.id = id;
		this.name = name;
		this.municipality = municipality;
		this.province = province;
		this.type = type;
		this.point = point;
		this.realLocation = realLocation;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMunicipality() {
		return municipality;
	}

	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	@Override
	public boolean equals(Object o) {
		// Arrays.equals compares element by element with null-safe equals, so a null id matches
		// only a null id.
		return o instanceof SingularEntity && Arrays.equals(values(), ((SingularEntity) o).values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}

	/**
	 * Lists every field in a fixed order; a field left out of this array takes no part in equality
	 * or hashing.
	 */
	private Object[] values() {
		return new Object[] { id, name, municipality, province, type, point, realLocation };
	}
}
