package app.drasanor.host;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Host adaptation: the device's SMS service keeps every text sent ("number: text", in order;
 * tests clear it); Robolectric's own shadow keeps only the last, and cannot divide a long text.
 * It is listed for the whole run because SmsManager's default instance is made once per run, with
 * the shadow then in force.
 */
@Implements(SmsManager.class)
public class AllTextsSmsShadow extends ShadowSmsManager {

	public static final List<String> sent = new ArrayList<String>();

	/** As a device divides a text: up to 160 characters in one part, a longer one in parts of at most 153. */
	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		int size = text.length() <= 160 ? 160 : 153;
		ArrayList<String> parts = new ArrayList<String>();
		for (int i = 0; i < text.length(); i += size)
			parts.add(text.substring(i, Math.min(text.length(), i + size)));
		return parts;
	}

	/** A text sent in parts is kept whole, as the receiving phone joins it. */
	@Implementation
	@Override
	protected void sendMultipartTextMessage(String to, String center, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		sent.add(to + ": " + String.join("", parts));
		super.sendMultipartTextMessage(to, center, parts, sentIntents, deliveryIntents);
	}

	@Implementation
	@Override
	protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		sent.add(to + ": " + text);
		super.sendTextMessage(to, center, text, sentIntent, deliveryIntent);
	}
}
