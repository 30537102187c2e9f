/*
 * Wraps the app's default SharedPreferences as typed getter and setter pairs, so other classes
 * share state through named keys rather than raw strings. Each setter opens a fresh editor, puts
 * one value and commits it, so the value is written before the call returns and any reader of the
 * default preferences sees it. Getters supply a fallback for keys never written, mostly "", false
 * or 0. The alert id, sender id and category are read elsewhere as the marker of an active alert,
 * and emptyMYPreference resets them.
 */
package app.drasanor.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferences {
	
	/**
	 * Default preferences of the application, so code that calls
	 * PreferenceManager.getDefaultSharedPreferences directly reads and writes the same keys as
	 * this class.
	 */
	private SharedPreferences mPreferences;
	/**
	 * Reassigned by every setter; it carries no pending changes between calls because each setter
	 * commits before returning.
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * Key strings for each setting; renaming one leaves values saved under the old key
	 * unreachable. A few settings use literal keys inside their methods instead.
	 */
	private String isFirstTime = "isFirstTime";
	
	private String userId = "user_id";
	
	private String name = "name";
	
	private String phoneno = "phoneno";
	
	private String onScreen = "onscreen";
	
	private String senderId = "senderid";
	
	private String alertId = "alertid";
	
	private String pushType = "pushtype";
	
	private String category = "category";
	
	private String wherereceiverid ="wherereceiverid";
	private String zoom ="zoom";
	
	private String isAllTabClose ="tabclose";//if all person close profile window
	
	private String newselectedwhereruid ="whereruid";
	private String enableButton ="enablebutton";
	
	private String userSetMessage ="userSetMessage";
	
	private String noOfPersonSelected = "noofpersonselected";
	
	private String notification = "notify";
	
	private String waiting = "waiting";
	
	private String awake = "awake";
	
	private String version = "version_number";
	
	private String badge = "dabge";
	
	private String checkWhereAcptAndRejComes = "checkwhere";
	
	private String gpsEnable = "gpsenable";
	
	private String isValidLicense = "license";
	
	public MyPreferences(Context context) {

		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Writes "" for sender id, alert id, push type and category in one commit; afterwards
	 * getAlertId() is empty, which the volume receiver and DialogForConfirmation.startGPS treat as
	 * no active alert.
	 */
	public void emptyMYPreference(){
		editor = mPreferences.edit();
		editor.putString(senderId, "");
		editor.putString(alertId, "");
		editor.putString(pushType, "");
		editor.putString(category, "");
		editor.commit();
	}
	
	/**
	 * Defaults to false, so a license counts as valid only after setIsValidLicense(true) has been
	 * stored.
	 */
	public Boolean getIsValidLicense(){
		return mPreferences.getBoolean(isValidLicense, false);
	}
	
	/**
	 * putBoolean takes a primitive, so the Boolean is unboxed and must not be null.
	 */
	public void setIsValidLicense(Boolean isFirstTime){
		editor = mPreferences.edit();
		editor.putBoolean(this.isValidLicense, isFirstTime);
		editor.commit();
	}
	
	public void setUserSetMessage(String value){
		editor = mPreferences.edit();
		editor.putString(userSetMessage, value);
		editor.commit();
	}
	
	/**
	 * With no saved message, returns the built-in distress text rather than "".
	 */
	public String getUserSetMessage(){
		return mPreferences.getString(userSetMessage, "HELP!\nI need urgent assistance");
	}
	
	/**
	 * Defaults to true, so a fresh install reports first time until setIsFirstTime(false) is
	 * stored; the volume receiver ignores presses until then.
	 */
	public Boolean getIsFirstTime(){
		return mPreferences.getBoolean(isFirstTime, true);
	}
	
	public void setIsFirstTime(boolean isFirstTime){
		editor = mPreferences.edit();
		editor.putBoolean(this.isFirstTime, isFirstTime);
		editor.commit();
	}
	
	public void setUserId(String userId){
		editor = mPreferences.edit();
		editor.putString(this.userId, userId);
		editor.commit();
	}
	
	public String getUserId(){
		return mPreferences.getString(userId, "");
	}
	
	public void setName(String name){
		editor = mPreferences.edit();
		editor.putString(this.name, name);
		editor.commit();
	}
	
	public String getName(){
		return mPreferences.getString(name, "");
	}
	
	public void setPhoneno(String phoneno){
		editor = mPreferences.edit();
		editor.putString(this.phoneno, phoneno);
		editor.commit();
	}
	
	public String getPhoneno(){
		return mPreferences.getString(phoneno, "");
	}
	
	/**
	 * Uses the literal key "profile_pic", so any direct reader of the preferences must use the
	 * same string.
	 */
	public void setProfilePic(String path){
		editor = mPreferences.edit();
		editor.putString("profile_pic", path);
		editor.commit();
	}
	
	public String getProfilePic(){
		return mPreferences.getString("profile_pic", "");
	}
	
	
	public void setSenderId(String senderId){
		editor = mPreferences.edit();
		editor.putString(this.senderId, senderId);
		editor.commit();
	}
	
	public String getSenderId(){
		return mPreferences.getString(senderId, "");
	}
	
	public void setAlertId(String alertId){
		editor = mPreferences.edit();
		editor.putString(this.alertId, alertId);
		editor.commit();
	}
	
	/**
	 * Returns "" when no alert is stored; callers test length() == 0 to decide that no alert is in
	 * progress.
	 */
	public String getAlertId(){
		return mPreferences.getString(alertId, "");
	}
	
	public void setCategory(String category){
		editor = mPreferences.edit();
		editor.putString(this.category, category);
		editor.commit();
	}
	
	public String getCategory(){
		return mPreferences.getString(category, "");
	}

	public void setWherereceiverid(String value){
		editor = mPreferences.edit();
		editor.putString(this.wherereceiverid, value);
		editor.commit();
	}
	
	public String getWherereceiverid(){
		return mPreferences.getString(wherereceiverid, "");
	}
	
	public void setIsAllTabClose(Boolean value){
		editor = mPreferences.edit();
		editor.putBoolean(this.isAllTabClose, value);
		editor.commit();
	}
	
	public boolean getIsAllTabClose(){
		return mPreferences.getBoolean(isAllTabClose, false);
	}
	
	public void setNewselectedwhereruid(String value){
		editor = mPreferences.edit();
		editor.putString(this.newselectedwhereruid, value);
		editor.commit();
	}
	
	public String getNewselectedwhereruid(){
		return mPreferences.getString(newselectedwhereruid, "");
	}
	
	public void setNewselectedwhereruidName(String value){
		editor = mPreferences.edit();
		editor.putString("NewselectedwhereruidName", value);
		editor.commit();
	}
	
	public String getNewselectedwhereruidName(){
		return mPreferences.getString("NewselectedwhereruidName", "");
	}

	public void setNewselectedwhereruidPhone(String value){
		editor = mPreferences.edit();
		editor.putString("NewselectedwhereruidPhone", value);
		editor.commit();
	}
	
	public String getNewselectedwhereruidPhone(){
		return mPreferences.getString("NewselectedwhereruidPhone", "");
	}
	
	public void setEnableButton(Boolean value){
		editor = mPreferences.edit();
		editor.putBoolean(this.enableButton, value);
		editor.commit();
	}
	
	/**
	 * Defaults to true, unlike most flags here.
	 */
	public boolean getEnableButton(){
		return mPreferences.getBoolean(enableButton, true);
	}
	
	public void setNoOfPersonSelected(int value){
		editor = mPreferences.edit();
		editor.putInt(this.noOfPersonSelected, value);
		editor.commit();
	}
	
	/**
	 * Defaults to 0; DialogForConfirmation sends an alert only when this is above 0.
	 */
	public int getNoOfPersonSelected(){
		return mPreferences.getInt(noOfPersonSelected, 0);
	}
	
	public void setNotification(Boolean value){
		editor = mPreferences.edit();
		editor.putBoolean(this.notification, value);
		editor.commit();
	}
	
	public Boolean getNotification(){
		return mPreferences.getBoolean(notification, false);
	}
	public void setWaiting(Boolean value){
		editor = mPreferences.edit();
		editor.putBoolean(this.waiting, value);
		editor.commit();
	}
	
	public Boolean getWaiting(){
		return mPreferences.getBoolean(waiting, false);
	}
	
	public void setAwake(Boolean value){
		editor = mPreferences.edit();
		editor.putBoolean(this.awake, value);
		editor.commit();
	}
	
	public Boolean getAwake(){
		return mPreferences.getBoolean(awake, false);
	}
	
	public void setBadge(String value){
		editor = mPreferences.edit();
		editor.putString(this.badge, value);
		editor.commit();
	}
	
	/**
	 * Stored as a String with default "0", so callers must parse it to use it as a number.
	 */
	public String getBadge(){
		return mPreferences.getString(badge, "0");
	}
	
	public void setCheckWhereAcptAndRejComes(Boolean value){
		editor = mPreferences.edit();
		editor.putBoolean(this.checkWhereAcptAndRejComes, value);
		editor.commit();
	}
	
	public Boolean getCheckWhereAcptAndRejComes(){
		return mPreferences.getBoolean(checkWhereAcptAndRejComes, true);
	}
	
	public void setGpsEnable(Boolean value){
		editor = mPreferences.edit();
		editor.putBoolean(this.gpsEnable, value);
		editor.commit();
	}
	
	/**
	 * Defaults to false; DialogForConfirmation.startGPS sets it true once it registers for
	 * location updates, after which the alert handler stops calling startGPS.
	 */
	public Boolean getGpsEnable(){
		return mPreferences.getBoolean(gpsEnable, false);
	}
	
	public void setVersion(int value){
	   editor = mPreferences.edit();
	   editor.putInt(this.version, value);
	   editor.commit();
    }
    public int getVersion(){
	   return mPreferences.getInt(version, 0);
    }
    
    /**
     * The alert SMS appends this value after " Address:- ", so an empty string leaves the address
     * blank.
     */
    public void setLastKnownAddress(String value)
    {
    	editor = mPreferences.edit();
	    editor.putString("last_known_address", value);
	    editor.commit();
    }
    
    public String getLastKnownAddress()
    {
    	return mPreferences.getString("last_known_address", "");
    }
}
