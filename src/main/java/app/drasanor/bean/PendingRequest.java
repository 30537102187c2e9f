/*
 * An immutable entry whose four values are stored as given, without checks, and read only through
 * getters. The push type is what tells an alert from a where-are-you request.
 */
package app.drasanor.bean;

/**
 * One entry of the notification list: an alert (push type "0") or a where-are-you request ("3")
 * waiting for the user's answer.
 */
public class PendingRequest {

	private String alertMessage;
	private String senderId;
	private String pushType;
	private String alertId;

	public PendingRequest(String alertMessage, String senderId,
			String pushType, String alertId) {
		this.alertMessage = alertMessage;
		this.senderId = senderId;
		this.pushType = pushType;
		this.alertId = alertId;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getPushType() {
		return pushType;
	}

	public String getAlertId() {
		return alertId;
	}
}
