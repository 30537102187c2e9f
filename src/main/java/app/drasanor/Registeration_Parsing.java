/*
 * Sends registration and profile-update requests as multipart POSTs through Apache HttpClient and
 * returns the server's response body as a string. Each method builds its own client and a
 * browser-compatible multipart entity of text fields and a "file" part, executes the post, reads
 * the whole body and then shuts the client's connection manager down. No state is kept between
 * calls, so the methods can be called in any order. A caught ClientProtocolException or
 * IOException during the request leaves the result null.
 */
package app.drasanor;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Registeration_Parsing {

	/**
	 * Returns the response body, an empty string for an empty body, or null when the request
	 * throws a caught ClientProtocolException or IOException.
	 */
	public String getJsonInfo(String url, String image, String name,
			String phno, String lat, String longe, String devicetoken,
			String devicetype, String email) {
		HttpClient client = new DefaultHttpClient();
		// This 10000 ms limit covers only opening the connection; getUpdateProfile sets no timeout
		// at all.
		HttpConnectionParams
				.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost(url);
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			ContentBody Name = new StringBody(name);
			ContentBody Phno = new StringBody(phno);
			ContentBody Email = new StringBody(email);
			ContentBody Latitude = new StringBody(lat);
			ContentBody Longitude = new StringBody(longe);
			ContentBody DeviceToken = new StringBody(devicetoken);
			ContentBody DeviceType = new StringBody(devicetype);
			// A non-empty path is attached as a file with type image/jpg. An empty path sends an
			// empty text part instead, so the "file" field is present either way.
			if(!image.equals(""))
			{
				ContentBody Pic = new FileBody(new File(image),
				"image/jpg");
				reqEntity.addPart("file", Pic);
			}
			else{
				try { 
					ContentBody Pic = new StringBody(image);
					reqEntity.addPart("file", Pic);
				} catch (Exception e) {
				 	ContentBody Pic = new StringBody("");
				reqEntity.addPart("file", Pic);
				}
			}
			
			// Text fields are added only after the file part. If anything above throws, the catch
			// below prints it and the post still goes out with only the parts added before the
			// throw.
			reqEntity.addPart("name", Name);
			reqEntity.addPart("phone_no", Phno);
			reqEntity.addPart("email", Email);
			reqEntity.addPart("latitude", Latitude);
			reqEntity.addPart("logitude", Longitude);
			reqEntity.addPart("deviceToken", DeviceToken);
			reqEntity.addPart("deviceType", DeviceType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not building the parts failed, so a request is always sent.
		post.setEntity(reqEntity);
		String retunstr = null;
		try {

			// Executes the post and reads the full response entity into a string in one step.
			String response_edit = EntityUtils.toString(client.execute(post)
					.getEntity());

			if (!response_edit.equals("")) {
				retunstr = response_edit;
			} else {
				retunstr = "";
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Releases the client's connections after both success and a caught failure, since each
		// call makes a new client.
		client.getConnectionManager().shutdown();

		return retunstr;

	}

	/**
	 * Same flow as getJsonInfo plus an "id" field. Failures while building parts or sending are
	 * swallowed without logging, and a failed request returns null.
	 */
	public String getUpdateProfile(String updateUrl, String userId, String pathofpicture,
			String name, String phno, String email) {
		String retunstr = null;
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		HttpPost post = new HttpPost(updateUrl);
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		// If a part can't be built, the empty catch drops it and the later parts silently.
		try {
			ContentBody UserId = new StringBody(userId);
			ContentBody Name = new StringBody(name);
			ContentBody Phno = new StringBody(phno);
			ContentBody Email = new StringBody(email);

			if(!pathofpicture.equals(""))
			{
				ContentBody Pic = new FileBody(new File(pathofpicture),
				"image/jpg");
				reqEntity.addPart("file", Pic);
			}
			else{
				ContentBody Pic = new StringBody(pathofpicture);
				reqEntity.addPart("file", Pic);
			}

			reqEntity.addPart("id", UserId);
			reqEntity.addPart("name", Name);
			reqEntity.addPart("phone_no", Phno);
			reqEntity.addPart("email", Email);
		} catch (Exception e) {
		}
		post.setEntity(reqEntity);

		try {
			response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			String response_edit = EntityUtils.toString(resEntity);
			if (!response_edit.equals("")) {
				retunstr = response_edit;
			} else {
				retunstr = "";
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		client.getConnectionManager().shutdown();

		return retunstr;
	}
}
