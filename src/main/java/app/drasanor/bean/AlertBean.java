/*
 * A serializable holder with plain getters and setters and no checks, so every field is null until
 * it is set.
 */
package app.drasanor.bean;

import java.io.Serializable;

/**
 * The alert or where-are-you request the user has running: its id from the server, the message,
 * the category (Constant.ALERT_TYPE or WHEREAREYOU_TYPE) and the id of the user who sent it.
 */
public class AlertBean implements Serializable {

	/**
	 * Fixed serialization version id, so the default value computed from the class shape is not
	 * used.
	 */
	private static final long serialVersionUID = 1L;

	private String alertId;
	private String alertMessage;
	/**
	 * Stored as given; nothing in this class checks it against the category constants.
	 */
	private String category;
	private String senderId;

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
}
