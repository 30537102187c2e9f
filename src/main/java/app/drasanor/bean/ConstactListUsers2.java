/*
 * A serializable contact value. The full constructor fills every field, while the shorter ones
 * leave the rest null and checked false. After construction only checked can change, through
 * setChecked.
 */
package app.drasanor.bean;

import java.io.Serializable;

/**
 * One phone-book contact as kept in the local store: the server id ("-1" when the number has no
 * registered user), the position the server sent, the phone-book name and number, and whether the
 * contact is ticked as an alert contact.
 * 
 * The small constructors build query-by-example templates: only the fields they set (non-null,
 * true) take part in the match.
 */
public class ConstactListUsers2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Coordinates are kept as the server's text and are never parsed here.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private String mobileNumber;
	private boolean checked;

	public ConstactListUsers2(String id, String latitude, String longitude,
			String name, String mobileNumber, boolean checked) {
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.mobileNumber = mobileNumber;
		this.checked = checked;
	}

	/** Template: the contacts whose ticked state is the one given (true: the alert contacts). */
	public ConstactListUsers2(boolean checked) {
		this.checked = checked;
	}

	/** Template: the contact with that id, ticked when checked is "1". */
	public ConstactListUsers2(String id, String checked) {
		this.id = id;
		// Any value other than "1", such as "0", gives false; a null checked string throws a
		// NullPointerException.
		this.checked = checked.equals("1");
	}

	/**
	 * Template: every contact with that id ("-1": the contacts without the app). The two flags
	 * the caller passes name no stored field, so they are not kept and do not narrow the match.
	 */
	public ConstactListUsers2(String id, String flag1, String flag2) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * The only mutator: ticking or unticking changes this object in place.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
