/*
 * An immutable value built in a single constructor call. Getters exist only for name, mobile, the
 * two coordinates and type, so balloonResource, imageUrl and address are stored but not read
 * through this class.
 */
package app.map.customviews;

/**
 * A person to show on the map: name, mobile number, balloon drawable, picture file name, address,
 * position and type ("needy" for the one who sent the alert, "friend" for the others).
 */
public class BaloonBean {

	private String name;
	private String mobile;
	private int balloonResource;
	private String imageUrl;
	private String address;
	private double latitude;
	private double longitude;
	/**
	 * CustomMarkerView compares this with "needy" exactly; any other value, null included, is
	 * drawn as a friend.
	 */
	private String type;

	public BaloonBean(String name, String mobile, int balloonResource,
			String imageUrl, String address, double latitude, double longitude,
			String type) {
		this.name = name;
		this.mobile = mobile;
		this.balloonResource = balloonResource;
		this.imageUrl = imageUrl;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getType() {
		return type;
	}
}
