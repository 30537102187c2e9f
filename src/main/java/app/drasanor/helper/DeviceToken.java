/*
 * A one-field serializable wrapper for the token string, set once in the constructor and read
 * through its getter.
 */
package app.drasanor.helper;

import java.io.Serializable;

/** The push registration id of this device, as kept in the local store. */
public class DeviceToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceToken;

	public DeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}
}
