/*
 * Turns the app server's JSON response strings into return codes, bean objects and lists for the
 * UI. Several methods also write to shared state as a side effect: the user id, alert id and badge
 * count go to MyPreferences, and alert ids and push messages go to the DataStoreHelper database.
 * The two friend-location parsers are the heavy path. For each entry they download and scale a
 * profile image and resolve an address through getAddress. getAddress tries the platform Geocoder
 * first and falls back to a Google geocoding request. All network and geocoder work runs
 * synchronously on the calling thread.
 */
package app.drasanor.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;

import app.drasanor.R;
import app.drasanor.bean.AlertBean;
import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.bean.NoOneOnAlert;
import app.drasanor.bean.OtherFriendsPosition;
import app.drasanor.bean.PendingRequest;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.AlertId;
import app.drasanor.helper.C2dmFields;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
	/**
	 * Used by getAddress to build the Geocoder and by defaultImage to load the drawable resource.
	 */
	private Context context;
	/**
	 * Nothing in this class assigns this field, so defaultImage decodes the resource whenever it
	 * reads null.
	 */
	private Bitmap defaultimage;
	MyPreferences myPreferences;
	private DataStoreHelper dataStoreHelper;

	
	@SuppressWarnings("unused")
	public Parser(Context c){
		this.context = c;
		myPreferences = new MyPreferences(c);
		dataStoreHelper = DataStoreHelper.getInstance(c);
	}
	
	
	/**
	 * Returns "1" after storing the server-issued user id, the server's response_string text on
	 * any other success value, or null if the JSON fails to parse or lacks a key.
	 */
	public String getRegistrationInfo(String res)
	{
		String success = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(res);
			if (jObject.getString("success").equals("1")) {
				myPreferences.setUserId(jObject.getString("id"));
				success = "1";		
			} else {				
				success = jObject.getString("response_string");
			}
		} catch (JSONException e) {

		}
		return success;
	}
	
	public String getUpdateInfo(String res)
	{
		String success = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(res);		
			success = jObject.getString("success");
		} catch (JSONException e) {

		}
		return success;
	}
	
	
	/**
	 * Stores the user id when success is "1" or "2", then returns the success value. If a
	 * successful response lacks "id", the exception skips the return assignment and the result is
	 * null.
	 */
	public String getContactListInfo(String res)
	{
		String success = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(res);
			if(jObject.getString("success").equals("1") || jObject.getString("success").equals("2")){
				myPreferences.setUserId(jObject.getString("id"));
			}
				success = jObject.getString("success");
			
		} catch (JSONException e) {

		}
		return success;
	}
	
	public String deleteContact(String res)
	{
		// Unlike the sibling parsers, this one starts from "0", so a parse failure yields "0"
		// rather than null.
		String success = "0";
		JSONObject jObject = null;
		
				try {
					jObject = new JSONObject(res);
					success = jObject.getString("success");
					
				} catch (JSONException e) {

				}
		return success;
	}

	/**
	 * Returns an empty list when response_string is anything but "Contacts found" (compared
	 * case-insensitively), and null when any JSON key is missing. Each entry's "logitude" key is
	 * read as the longitude.
	 */
	public List<ConstactListUsers2> getHasAppList2(String res) {
		JSONArray jArray;
		JSONObject jObjectMain = null;
		List<ConstactListUsers2> alList = null;
		try {
			jObjectMain = new JSONObject(res);

			alList = new ArrayList<ConstactListUsers2>();
			if (jObjectMain.getString("response_string").equalsIgnoreCase("Contacts found")) {
				jArray = jObjectMain.getJSONArray("Contacts list");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jobj = jArray.getJSONObject(i); 
                    String mobileNo = null;
                    // Strip a leading zero from the mobile number
                    if (jobj.getString("mobile").startsWith("0")) {
                        // Only one leading zero is removed, e.g. "0712345" becomes "712345" and
                        // "00712" becomes "0712".
                        mobileNo = jobj.getString("mobile").substring(1);
                    }else {
                    	mobileNo = jobj.getString("mobile");
                    }
					// The final false is passed for every contact built here.
					ConstactListUsers2 mConstactListUsers = new ConstactListUsers2(jobj.getString("id"), jobj.getString("latitude"), jobj.getString("logitude"), jobj.getString("name"), mobileNo, false);
					alList.add(mConstactListUsers);
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return alList;
	}
		
	
	public String getAddContactInfo(String res)
	{
		String success = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(res);
			success = jObject.getString("success");			
		} catch (JSONException e) {

		}
		return success;
	}

	/**
	 * Parsing json responce on start alert.
	 * 
	 * @param res
	 * @return
	 */
	public AlertBean startAlert(String res) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(res);
			if (jObject.getString("success").trim().equalsIgnoreCase("1")) 
			{
				AlertBean bean = new AlertBean();
				dataStoreHelper.saveAlertId(new AlertId(jObject.getString("alert_id")));
				myPreferences.setAlertId(jObject.getString("alert_id"));
				bean.setAlertId(jObject.getString("alert_id"));
				return bean;
			}
			else 
			{ 
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}
	
	public String getAlertCancelInfo(String res)
	{
		String success = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(res);
			success = jObject.getString("success");			
		} catch (JSONException e) {

		}
		return success;
	}
	
	/**
	 * Returns null when response_string is not "Contacts found" and on any exception, including a
	 * NumberFormatException from a non-numeric coordinate. A single bad entry therefore discards
	 * the entries already parsed.
	 */
	public ArrayList<OtherFriendsPosition> getAllOthersLocation_Requescomes(String res)
	{
		ArrayList<OtherFriendsPosition> alist;
		JSONArray jArray;
		JSONObject jObject = null;
		try{
			jObject = new JSONObject(res);
			new NoOneOnAlert(jObject.getString("total_sent"), jObject.getString("total_cancel"));
			alist = new ArrayList<OtherFriendsPosition>();
			if(jObject.getString("response_string").equalsIgnoreCase("Contacts found")){
				jArray = jObject.getJSONArray("Contacts list");
				
	            for (int i=0; i < jArray.length(); i++) {
	                JSONObject jobj = jArray.getJSONObject(i);
                    String latitude;
                    // A blank coordinate is replaced by "0.0", so parseDouble below gets a number
                    // and the address lookup runs for 0,0.
                    if(jobj.getString("latitude").trim().equals("")){
                      latitude = "0.0";
                    }
                    else
                    	latitude = jobj.getString("latitude");
                    
                    String longitude;
                    if(jobj.getString("logitude").trim().equals(""))
                    	longitude = "0.0";
                    else
                    	longitude = jobj.getString("logitude");
                    
                    String imegeurl = jobj.getString("image_url");
                    Bitmap bitmap;
                    // The literal "blnkimage" and an empty string both mean no picture, and no
                    // download is attempted.
                    if(imegeurl.equalsIgnoreCase("blnkimage") || imegeurl.equalsIgnoreCase("")){
                    	bitmap = defaultImage();
                    } else {
	                	try {
	    	                URL img_value = new URL(Constant.IMAGEBASEURL+imegeurl);
	    	                InputStream inputStream = img_value.openStream();
	    	                try {
		    	                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		    	                // Every downloaded picture is scaled to 60 by 60 pixels. If the
		    	                // decode or download throws, the catch below substitutes the
		    	                // default image.
		    	                bitmap = Bitmap.createScaledBitmap(bmp, 60, 60, true);
	    	                } finally {
		    	                inputStream.close();
	    	                }
	    	            } catch (Exception e) {
	    	            	bitmap = defaultImage();
	    	            }
                    }
	                // getAddress may block on the geocoder or on an HTTP request for each entry,
	                // so this loop's cost grows with the list size.
	                OtherFriendsPosition otherFriendsPostion = new OtherFriendsPosition(latitude, longitude, jobj.getString("name"), jobj.getString("mobile"),
                    		getAddress(Double.parseDouble(latitude), Double.parseDouble(longitude)), jobj.getString("id"), imegeurl,bitmap);
	                alist.add(otherFriendsPostion);
	            }
			}
			else
			{
				 return null;
			}
		} catch (Exception e) {
			return null;
		}
		return alist;
	} 

	public String getAcceptInfo(String res)
	{
		String success = null;
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(res);
			// The badge is set from "pending" before success is read. A response without "pending"
			// therefore returns null without reading success.
			myPreferences.setBadge(jObject.getString("pending"));
			success = jObject.getString("success");			
		} catch (JSONException e) {

		}
		return success;
	}
	
	/**
	 * Applies the same success check and alert-id persistence as startAlert to the send-message
	 * response.
	 */
	public AlertBean getSendMessageInfo(String responce)
	{
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(responce);
			if (jObject.getString("success").trim().equalsIgnoreCase("1")) 
			{
				AlertBean bean = new AlertBean();
				dataStoreHelper.saveAlertId(new AlertId(jObject.getString("alert_id")));
				myPreferences.setAlertId(jObject.getString("alert_id"));
				bean.setAlertId(jObject.getString("alert_id"));
				return bean;
				
			}
			else 
			{ 
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
	}		
	
	
	/**
	 * Starts from a placeholder string. The Google fallback runs only while that placeholder
	 * survives, which happens when the Geocoder throws. If the Geocoder returns no results, the
	 * result is an empty string and no fallback request is made.
	 */
	public String getAddress(double latitude, double longitude) {
		String addressstring= "searching for address";
		try {
			Geocoder gcd = new Geocoder(context, Locale.getDefault());
			List<Address> addresses = gcd.getFromLocation(latitude, longitude,
			        1);
			
			StringBuilder stringBuilder = new StringBuilder(); 
			if (addresses != null && addresses.size() > 0 ) {

				Address address = addresses.get(0);
			    // With address lines present this gives "line0,\nLocality, Country". With
			    // getMaxAddressLineIndex of 0 it gives just "Locality, Country", and a missing
			    // locality prints as "null".
			    stringBuilder.append(String.format("%s%s, %s",
			       address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0)+",\n" : "",
			             address.getLocality(),address.getCountryName()));
				
			}
			addressstring = stringBuilder.toString();
		} catch (Exception e) {

		}
		// Fall back to the Google geocoding service when the local geocoder failed
		if(addressstring.equalsIgnoreCase("searching for address"))
		{
			ServerConnection s = new ServerConnection();
			String responce = s.doPost_GetAddressByGoogle("http://maps.google.com/maps/geo?q="
					+ String.valueOf(latitude) + ","
					+ String.valueOf(longitude) + "&" + "output=json&sensor=true");
			// When the request or the parse yields null, the placeholder text is returned to the
			// caller.
			if(responce != null)
			{
				String address = parseGoogleAddress(responce);
				if(address != null)
				    addressstring = address;
			}
		}
		return addressstring;
	}
	
	/**
	 * Returns null when the response has no "Placemark" array or fails to parse.
	 */
	private String parseGoogleAddress(String responce)
	{
		JSONObject jobj = null;
		JSONArray jArray = null;
		String address = null;
		try {
			jobj = new JSONObject(responce);

			jArray = jobj.getJSONArray("Placemark");
			// The address of the last placemark is kept
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jobj_ = jArray.getJSONObject(i);
				address = jobj_.getString("address");
			}
		} catch (JSONException e) {
		}
	
		return address;
	}
	
	public String getCancelWhereAreYou(String responce) {
		JSONObject jObject = null;
		String success = null;
		try {
			jObject = new JSONObject(responce);
			success = jObject.getString("success");
		} catch (JSONException e) {
		}

		return success;
	}

	/**
	 * Like getAcceptInfo, this updates the badge count first and returns null if either key is
	 * missing.
	 */
	public String getWhereAreYouRequestAccept(String responce) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(responce);
			myPreferences.setBadge(jObject.getString("pending"));
			String success = jObject.getString("success");
			return success;
		} catch (JSONException e) {
		}
		return null;
	}
	
	/**
	 * Unlike getAllOthersLocation_Requescomes, a response_string other than "location found
	 * succesfully" gives an empty list rather than null. Entries are read from the "Detail" array.
	 */
	public ArrayList<OtherFriendsPosition> getOtherWhereAreULocation_Requescomes(String res)
	{
		ArrayList<OtherFriendsPosition> alist;
		JSONObject jObject = null;
		try{
			jObject = new JSONObject(res);
			new NoOneOnAlert(jObject.getString("success"));
			alist = new ArrayList<OtherFriendsPosition>();
			if(jObject.getString("response_string").equalsIgnoreCase("location found succesfully")){
				JSONArray jArray = jObject.getJSONArray("Detail");
				
	            for (int i=0; i < jArray.length(); i++) {
	                JSONObject jobj = jArray.getJSONObject(i);
                    String latitude;
                    if(jobj.getString("latitude").trim().equals("")){
                      latitude = "0.0";
                    }
                    else
                    	latitude = jobj.getString("latitude");
                    
                    String longitude;
                    if(jobj.getString("logitude").trim().equals(""))
                    	longitude = "0.0";
                    else
                    	longitude = jobj.getString("logitude");
                    
                    String imegeurl = jobj.getString("image_url");
                    Bitmap bitmap;
                     if(imegeurl.equalsIgnoreCase("blnkimage") || imegeurl.equalsIgnoreCase(""))
                    	 bitmap = defaultImage();
                     else{
                    	try {
                                URL img_value = new URL(Constant.IMAGEBASEURL+imegeurl);
                                InputStream inputStream = img_value.openStream();
                                try {
                                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                                    bitmap = Bitmap.createScaledBitmap(bmp, 60, 60, true);
                                } finally {
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                             bitmap = defaultImage();
                            }
                     }
                     OtherFriendsPosition otherFriendsPostion = new OtherFriendsPosition(latitude, longitude, jobj.getString("name"), jobj.getString("mobile"),
	                     		getAddress(Double.parseDouble(latitude), Double.parseDouble(longitude)), jobj.getString("id"), imegeurl,bitmap);
	            alist.add(otherFriendsPostion);
	            }
			}
		} catch (Exception e) {
			
			return null;
		}
		return alist;
	} 
	
	/**
	 * Decodes the man_default drawable each time it is called while the defaultimage field is
	 * null.
	 */
	private Bitmap defaultImage()
	{
		if(defaultimage == null)
		{
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.man_default);
		}
		return defaultimage;
	}

	/**
	 * Never returns null. A parse error returns whatever entries were added before the failure. A
	 * count of "0" skips the array entirely.
	 */
	public ArrayList<PendingRequest> getAllPendingRequest(String responce) {

		ArrayList<PendingRequest> pendingRequestsList = new ArrayList<PendingRequest>();
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(responce);
			String count = jsonObj.getString("count");
			if (!count.trim().equals("0")) {
				JSONArray jArray;
				jArray = jsonObj.getJSONArray("Alert_list");
				// Walks the array from the last element to the first, so the list holds the
				// server's entries in reverse order.
				for (int i = jArray.length() - 1; i >= 0; i--) {
					JSONObject jobj = jArray.getJSONObject(i);
					PendingRequest pendingRequest = new PendingRequest(
							jobj.getString("alert").replace("!n", "! "),
							jobj.getString("sender_id"),
							jobj.getString("push_type"),
							jobj.getString("alert_id"));
					pendingRequestsList.add(pendingRequest);
				}
			}
		} catch (JSONException e1) {
			return pendingRequestsList;
		}
		return pendingRequestsList;
	}

	/**
	 * When "response" is "1", each list entry is saved as a C2dmFields row with its last three
	 * fields empty, and "1" is returned. Any other value returns "0". A JSON error mid-loop
	 * returns null, but rows saved before the error stay in the database.
	 */
	public String getCheckWhereRuServiceResponce(String responce) {
		JSONObject json = null;
		JSONArray jArray = null;
		String result = null;
		try {
			json = new JSONObject(responce);
			if (json.getString("response").trim().equals("1")) {
				jArray = json.getJSONArray("list");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject js = jArray.getJSONObject(i);
					C2dmFields insertC2DM = new C2dmFields(js
							.getString("alert_id"), js.getString("alert"),
							js.getString("push_type"),
							js.getString("sender_id"), "", "", "");
					dataStoreHelper.saveC2DMMessages(insertC2DM);
				}
				result = "1";
			} else {
				result = "0";
			}
		} catch (JSONException e) {
			return null;
		}
		return result;
	}

	/**
	 * Returns the raw success value, or null if the response cannot be parsed.
	 */
	public String getClearNotificatationInfo(String responce) {
		String success = null;
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(responce);
			success = jsonobj.getString("success");
		} catch (JSONException e) {

		}
		return success;
	}

	/**
	 * Returns the server's success value for the token update, or null on a parse failure.
	 */
	public String getUpdateToken(String responce) {
		String success = null;
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(responce);
			success = jsonobj.getString("success");
		} catch (JSONException e) {

		}
		return success;
	}
	
	

	
}
