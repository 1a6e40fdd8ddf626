/*
 * A school record of id, latitude, longitude, name, page url and address, all set in a constructor
 * and read only through getters.
 */
package com.obbetor.sxna.model;

/**
 * A school on the map: coordinates, name, page url and, from the list request, its address.
 */
public class Position {

	private String id;
	private double lat;
	private double lon;
	private String name;
	private String url;
	private String address;

	/**
	 * Used for map points that come without an address; address is filled with "" rather than left
	 * null.
	 */
	public Position(String id, double lat, double lon, String name, String url) {
		this(id, lat, lon, name, url, "");
	}

	public Position(String id, double lat, double lon, String name,
			String url, String address) {
		this.id = id;
		this.lat = lat;
		this.lon = lon;
		this.name = name;
		this.url = url;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getAddress() {
		return address;
	}
}
