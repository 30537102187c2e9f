package app.drasanor.server;

import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the web service. Each doPost_ method posts its fields form-encoded to the given url and
 * returns the response body, or null when the request fails or the answer is not 2xx.
 */
public class ServerConnection {

	public String doPost_UpdateLocation(String url, String userId, double latitude, double longitude, String isAlert) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.latitude, String.valueOf(latitude));
		fields.put(Constant.longitude, String.valueOf(longitude));
		fields.put("isAlert", isAlert);
		return post(url, fields);
	}

	public String doPost_GetAllNotification(String url, String userId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		return post(url, fields);
	}

	public String doPost_ClearNotification(String url, String userId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		return post(url, fields);
	}

	public String doPost_updataToken(String url, String userId, String deviceToken) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.device_token, deviceToken);
		return post(url, fields);
	}

	/**
	 * contacts holds ConstactListUsers2 (their ids are sent) or plain strings; an empty list sends
	 * no contacts field, and the service then alerts the user's saved alert contacts.
	 */
	public String doPost_sendAlert(String url, String userId, String message, ArrayList<?> contacts, String pushSound) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.message, message);
		if (contacts != null && contacts.size() > 0) {
			List<String> ids = new ArrayList<String>();
			for (Object contact : contacts)
				ids.add(contact instanceof ConstactListUsers2 ? ((ConstactListUsers2) contact).getId() : String.valueOf(contact));
			fields.put(Constant.contacts, join(ids));
		}
		fields.put(Constant.push_sound, pushSound);
		return post(url, fields);
	}

	public String doPost_sendMessage(String url, String userId, String receiverId, String message, String pushSound) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.receiverid, receiverId);
		fields.put(Constant.message, message);
		fields.put(Constant.push_sound, pushSound);
		return post(url, fields);
	}

	public String doPost_accept(String url, String senderId, String userId, String alertId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.senderid, senderId);
		fields.put(Constant.user_id, userId);
		fields.put(Constant.alert_id, alertId);
		return post(url, fields);
	}

	/** status "1" accepts the where-are-you request, "0" rejects it. */
	public String doPost_acceptWhereAreYouRequest(String url, String senderId, String userId, String status, String alertId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.senderid, senderId);
		fields.put(Constant.user_id, userId);
		fields.put(Constant.status, status);
		fields.put(Constant.alert_id, alertId);
		return post(url, fields);
	}

	public String doPost_checkWhereRUResponce(String url, String userId, String receiverId, String alertId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.receiverid, receiverId);
		fields.put(Constant.alert_id, alertId);
		return post(url, fields);
	}

	/** infoType "1" when the asking user sent the request, "0" when it received it. */
	public String doPost_GetOthersLocationWhereRU(String url, String senderId, String infoType) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.senderid, senderId);
		fields.put(Constant.info_type, infoType);
		return post(url, fields);
	}

	public String doPost_GetOthersLocation(String url, String senderId, String alertId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.senderid, senderId);
		fields.put(Constant.alert_id, alertId);
		return post(url, fields);
	}

	/** phoneNumberList holds the numbers in double quotes; they go as one comma-separated field. */
	public String doPost_GetAndCheckContact(String url, ArrayList<String> phoneNumberList) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.contacts, join(phoneNumberList));
		return post(url, fields);
	}

	public String doPost_addContact2(String url, String userId, ArrayList<String> idList, String emails) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.contacts, join(idList));
		fields.put(Constant.emails, emails);
		return post(url, fields);
	}

	public String doPost_delete(String url, String userId, String contactId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.id, contactId);
		return post(url, fields);
	}

	/** cancelType Constant.all ends everything the user takes part in, Constant.one declines one alert. */
	public String doPost_cancelAlert(String url, String userId, String senderId, String alertId, String cancelType) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		fields.put(Constant.senderid, senderId);
		fields.put(Constant.alert_id, alertId);
		fields.put(Constant.cancel_type, cancelType);
		return post(url, fields);
	}

	public String doPost_cancelWhereAreYou(String url, String userId) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put(Constant.user_id, userId);
		return post(url, fields);
	}

	public String doPost_GetAddressByGoogle(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			return read(connection);
		} catch (Exception e) {
			return null;
		}
	}

	private String post(String url, Map<String, String> fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
			}
			byte[] bytes = body.toString().getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();
			return read(connection);
		} catch (Exception e) {
			return null;
		}
	}

	private String read(HttpURLConnection connection) throws Exception {
		try {
			int code = connection.getResponseCode();
			if (code < 200 || code > 299)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static String join(List<String> values) {
		StringBuilder joined = new StringBuilder();
		for (String value : values) {
			if (joined.length() > 0)
				joined.append(',');
			joined.append(value);
		}
		return joined.toString();
	}
}
