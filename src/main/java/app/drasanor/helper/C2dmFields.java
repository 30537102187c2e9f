/*
 * An immutable serializable record. The constructor takes all seven values in a fixed order and
 * the getters return them unchanged. All values are text, including the two totals and the badge
 * count, so callers parse them when they need numbers.
 */
package app.drasanor.helper;

import java.io.Serializable;

/**
 * The last push (or where-are-you reply) kept in the local store until the main screen shows it:
 * alert id, message, push type, sender id, the cancel and sent totals of an alert and the badge
 * count. Fields a push does not carry are "".
 */
public class C2dmFields implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alertId;
	private String alertMessage;
	private String pushType;
	private String senderId;
	private String totalCancel;
	private String totalSent;
	private String badge;

	/**
	 * The seven parameters are all strings, so a swapped pair still compiles but stores the wrong
	 * values; keep the argument order exact.
	 */
	public C2dmFields(String alertId, String alertMessage, String pushType,
			String senderId, String totalCancel, String totalSent, String badge) {
		this.alertId = alertId;
		this.alertMessage = alertMessage;
		this.pushType = pushType;
		this.senderId = senderId;
		this.totalCancel = totalCancel;
		this.totalSent = totalSent;
		this.badge = badge;
	}

	public String getAlertId() {
		return alertId;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public String getPushType() {
		return pushType;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getTotalCancel() {
		return totalCancel;
	}

	public String getTotalSent() {
		return totalSent;
	}

	public String getBadge() {
		return badge;
	}
}
