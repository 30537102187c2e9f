/*
 * A single-field serializable wrapper that cannot change after construction.
 */
package app.drasanor.helper;

import java.io.Serializable;

/** The id of the alert or request the user takes part in, as kept in the local store. */
public class AlertId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alertId;

	public AlertId(String alertId) {
		this.alertId = alertId;
	}

	public String getAlertId() {
		return alertId;
	}
}
