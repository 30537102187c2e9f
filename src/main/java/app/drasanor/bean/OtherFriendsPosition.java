/*
 * An immutable record filled once by its constructor. It has no setters, and address and image are
 * stored but have no getter here.
 */
package app.drasanor.bean;

import android.graphics.Bitmap;

/**
 * Where one participant of an alert or where-are-you request is: coordinates as the server sent
 * them (text), name, mobile number, looked-up address, server id, picture file name and the
 * picture itself.
 */
public class OtherFriendsPosition {

	/**
	 * Kept as text, so a caller that needs numbers parses them itself.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private String mobile;
	private String address;
	private String id;
	private String image_url;
	/**
	 * Stored as given without a check, so it may be null when no picture was loaded.
	 */
	private Bitmap image;

	public OtherFriendsPosition(String latitude, String longitude, String name,
			String mobile, String address, String id, String image_url,
			Bitmap image) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.mobile = mobile;
		this.address = address;
		this.id = id;
		this.image_url = image_url;
		this.image = image;
	}

	public String getLatitute() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}
}
