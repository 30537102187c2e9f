/*
 * Collects the app's shared strings and global state: web-service URLs built from one configurable
 * server base, key names for request and response fields, push type codes, broadcast action names,
 * and mutable static fields such as flags, typefaces and the location listener. Final values are
 * fixed when the class loads. The non-final statics can be read and written by any code in the
 * process, start from the defaults shown here and are lost when the process ends.
 */
package app.drasanor.constant;

import android.graphics.Typeface;

import app.drasanor.helper.MyLocationListener;

public class Constant {

	/**
	 * The "drasanor.server" system property is read only once, at class initialisation, so setting
	 * it later changes nothing. Every endpoint below appends a script name to this base, which
	 * already ends in "/webservices/"; REGISTRATION_URL, for example, becomes the server followed
	 * by "/webservices/rk_signup.php".
	 */
	public static final String BASEURL = System.getProperty("drasanor.server", "https://alerts.example") + "/webservices/";
	/**
	 * Uses the same server property as BASEURL, but with the separate "/uploads/" path instead of
	 * "/webservices/".
	 */
	public static final String IMAGEBASEURL = System.getProperty("drasanor.server", "https://alerts.example") + "/uploads/";
	public static final String REGISTRATION_URL =BASEURL+"rk_signup.php";
	public static final String UPDATE_URL =BASEURL+"rk_update_user_profile.php";
	public static final String SENDCONTACTLIST_URL =BASEURL+"rk_fetch_all_contacts.php";
	public static final String SENDALERT_URL =BASEURL+"rk_send_user_alert.php";
	public static final String GETALERTCONTACTS_URL =BASEURL+"rk_fetch_user_alert_contacts.php";
	public static final String GETCONTACTLIST_URL =BASEURL+"rk_fetch_users_contacts.php";
	public static final String SENDWHEREAREYOU_URL =BASEURL+"rk_send_track_location.php";
	public static final String GETWHEREAREYOU_URL =BASEURL+"rk_fetch_track_location.php";
	public static final String ACCEPT_URL =BASEURL+"rk_response_alert.php";
	public static final String UPDATELOCATION_URL =BASEURL+"rk_update_current_user_current_location.php";
	public static final String ADDMYCONTACT_URL =BASEURL+"rk_add_user_contacts.php";
	public static final String DELETECONTACT_URL =BASEURL+"rk_delete_user_from_contacts.php";
	public static final String CANCELWHEREAREYOU_URL =BASEURL+"rk_remove_track_location.php";
	public static final String CANCELALERT_URL =BASEURL+"rk_remove_alert.php";
	public static final String GETWHEREAREYOUINFO_URL =BASEURL+"rk_fetch_track_location_info.php";
	public static final String GETALLNOTIFICATION_URL =BASEURL+"rk_fetch_users_notifications.php";
	public static final String CHECKWHERERURESPONCE_URL =BASEURL+"rk_fetch_track_loc_response.php";
	public static final String CLEARPENDINGALERT_URL =BASEURL+"rk_delete_waiting_alerts.php";
	public static final String UPDATETOKEN_URL =BASEURL+"rk_update_device_id.php";

	/**
	 * Field names used as keys in requests and responses; most keys equal their constant's name.
	 * device_token and device_type map to the camel-case keys "deviceToken" and "deviceType".
	 */
	public static final String user_id = "user_id";
	public static final String emails="emails";
	public static final String name = "name";
	public static final String message = "message";
	public static final String status = "status";
	public static final String success = "success";
	public static final String ERROR = "error";
	public static final String response = "response";
	public static final String contacts = "contacts";
	public static final String number = "number";
	public static final String phone_no = "phone_no";
	public static final String isContact = "isContact";
	public static final String id = "id";
	public static final String senderid = "senderid";
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	public static final String info_type = "info_type";
	public static final String response_string = "response_string";
	public static final String alert_id="alert_id";
	public static final String cancel_type="cancel_type";
	public static final String device_token = "deviceToken";
	public static final String device_type = "deviceType";
	public static final String image_url = "image_url";
	public static final String file = "file";
	public static final String mode = "mode";
	public static final String receiverid = "receiverid";
	public static final String all="all";
	public static final String one="one";
	public static final String count="count";
	public static final String list = "list";
	public static final String date_time="date_time";
	public static final String push_sound = "push_sound";
	public static final String push_message ="push_message";
	//Push Notification Fields
	public static final String PUSHSENDERCANCEL = "1";
	public static final String PUSHTYPE = "push_type";
	public static final String PUSHRERECEIVERCANCEL = "2";
	public static final String PUSHREQUESTCOMES = "0";
	public static final String PUSHWHEREAREYOUREQUEST = "3";
	public static final String PUSHWHEREAREYOUACCEPT = "4";
	public static final String PUSHWHEREAREYOUREJECT = "5";
	public static final String PUSHWHEREAREYOUCANCELSENDER = "6";
	public static final String PUSHWHEREAREYOUCANCELRECEIVER = "7";
	//end of push budle fields key
	
	public static final String ALERTMESSAGE = "alert";
	/**
	 * Holds the same string as alert_id above, so either constant names the same key.
	 */
	public static final String ALERTID = "alert_id";
	
	public static final String GCM_PROJECT_KEY="YOUR_GCM_PROJECT_KEY";
	
	public static final double FITFACTOR=1.5;
	
	/**
	 * Starts empty and is not final, so code that reads it before anything assigns it gets "".
	 */
	public static String regID="";
	public static final String ON_REGISTRERED = "onRegistrered";
	public static final String SENDERID = "sender_id";
	/**
	 * Static references that stay null until some code assigns them, so readers must allow for
	 * null.
	 */
	public static Typeface headerTypeface;
	public static Typeface itemTypeface;
	public static MyLocationListener locationListener; 
	public static boolean isAppInBackGround;
	/**
	 * Absolute path with a trailing slash; it points into the same package directory as
	 * DataStoreHelper.DB4OFILENAME.
	 */
	public static String CHILD_FOLDER="/data/data/app.drasanor/";
	public static int vesionCode = 0;
	public static final String soundFile = "notification_wave.wav";
	public static final String soundPath = "android.resource://app.drasanor/raw/";
	public static String ALERT_TYPE="alert";
	public static String WHEREAREYOU_TYPE="whereru";
	/**
	 * Mutable and starts at 2; any code may change it, and the value persists for the life of the
	 * process.
	 */
	public static int CURRENTTAB=2;
	public static final String SUCCESSCANCEL="success_cancel";
	public static final String TOTALCANCEL="totalcancel";
	public static final String TOTALSEND="totalsend";
	public static final String UNSUCCESS="unsuccess";
	
	//Fragments tags
	public static final String Alert_list="Alert_list";

	/**
	 * Process-wide flags that all start false and can be set by any code.
	 */
	public static	boolean isLocationActivityOn=false;
	public static boolean switchBetweenSettingAndMyContact=false;
	public static boolean comeformProfiltoSetting=false;
	public static boolean changetListAdapter=false;
	public static boolean goToMyContactListWithoutParsing=false;
	
	/**
	 * MESSAGETOSEND and MESSAGE_ET both start as empty strings and are mutable.
	 */
	public static  String MESSAGETOSEND="";
	public static  final String BADGE="badge";
	public static String MESSAGE_ET="";
	/**
	 * Broadcast action strings. A receiver matches only on the exact string, so the sender and the
	 * receiver must use the same constant. They are not final, so reassigning one at runtime
	 * affects both sides only if both read it after the change.
	 */
	public static String BROADCASTFORREMOVEPENDINGREQ="removependingrequest";
	public static String BROADCASTFORDISSABLEWHEREVIEW="dissableview";
	public static String BROADCASTFORDISSABLEWHEREREGECT="whererureject";
	public static String BROADCASTFORREQUESTCMS="reqcomes";
	public static String BROADCASTFORTABTOLOCATIONCANCELALERT="tabtolocation";
	public static String BROADCASTFORTABTOLOCATIONSENDERCANCEL="sendercancel";
	
	public static String SETCURRENTPOINT="setcurrentpoint";
	public static String RESETOVERLAYBROADCAST="resetoverlay";
	public static String BROADCASTFORWHEREAREYOUREQUEST1="broadcastwhereareyourequest1";
	public static String BROADCASTSMS="broadcastsms";
	public static String BROADCASTPENDINGLIST="pendinglist";
	public static String BROADCAST_IMAGEUPDATE="image_update";
	/**
	 * Its value differs from BROADCASTFORREQUESTCMS ("reqcomes"), so these two constants name two
	 * separate actions.
	 */
	public static String BROADCASTFORREQUESTCOMES="broadcastrequestcomes";
	public static String BROADCASTFORRECEIVERCANCELREQUEST="broadcastreceivercancel";
	public static String BROADCASTFORSENDERCANCEL="broadcastsendercancel";
	public static String BROADCASTFORWHEREAREYOUREQUEST="broadcastwhereareyourequest";
	public static String BROADCASTFORWHEREAREYOUACCEPT="broadcastwhererureq";
	public static String BROADCASTFORWHERERUREJECT="broadcastwhererurejecteded";
	public static String BROADCASTFORWHERERUCANCELSENDER="broadcastcancelsender";
	public static String BROADCASTFORWHERERURECEIVERCANCEL="broadcastwhererureceivercancel";
	public static String BROADCASTFORUPDATECONTACTLIST="update";
	
}
