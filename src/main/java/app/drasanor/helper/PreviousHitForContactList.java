/*
 * Instance getters and setters over two static fields, so a new instance sees times set through
 * any other instance.
 */
package app.drasanor.helper;

/**
 * When the phone book was last loaded and matched with the server, in milliseconds, for this
 * process: once for the alert-contact screen and once for the invite screen. 0 means not yet.
 * The times are shared by every instance.
 */
public class PreviousHitForContactList {

	private static long previousContactHit = 0;
	private static long previousContactHit_invite = 0;

	public long getPreviousContactHit() {
		return previousContactHit;
	}

	/**
	 * Takes any value, including one older than the value it replaces; no check is made.
	 */
	public void setPreviousContactHit(long time) {
		previousContactHit = time;
	}

	public long getPreviousContactHit_invite() {
		return previousContactHit_invite;
	}

	public void setPreviousContactHit_invite(long time) {
		previousContactHit_invite = time;
	}
}
