/*
 * Singleton wrapper around an embedded db4o object container kept in one fixed file. It stores
 * alert ids, the device token, push messages, the current alert and contacts. Every write calls
 * store and then commit. saveDeviceToken, saveC2DMMessages and deleteAndSaveCurrentObjectDB first
 * delete all stored objects of their type, so only the latest one remains. getInstance opens the
 * file the first time it is called with a non-null context; close drops the singleton so a later
 * call opens the file again.
 */
package app.drasanor.db;

import android.content.Context;

import app.drasanor.bean.AlertBean;
import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.helper.AlertId;
import app.drasanor.helper.C2dmFields;
import app.drasanor.helper.DeviceToken;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.ConfigScope;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.constraints.UniqueFieldValueConstraintViolationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataStoreHelper {

	public static final String DB4OFILENAME = "/data/data/app.drasanor/drasanor.db4o";

	private static DataStoreHelper instance = null;

	private ObjectContainer db = null;

	private Context context;

	private DataStoreHelper() {
	}

	/**
	 * With a null context, db and context both stay null, and getInstance will build a new
	 * instance on its next call. Any query made through this null-context instance throws
	 * NullPointerException, because db is null.
	 */
	private DataStoreHelper(Context context) {
		if (context != null) {
			EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
			// Has db4o generate UUIDs for objects of every stored class.
			config.file().generateUUIDs(ConfigScope.GLOBALLY);
			db = Db4oEmbedded.openFile(config, DB4OFILENAME);
			this.context = context;
		}
	}
	private boolean checkDbExists(String mDbPath) {
		File file = new File(mDbPath);
		return file.exists();
	}
	public static DataStoreHelper getInstance(Context context) {
		// Also rebuilds the instance when the previous one was created with a null context.
		if (instance == null || instance.context == null) {
			instance = new DataStoreHelper(context);
		}
		return instance;
	}
	
	
	public ArrayList<String> returnNoAppContact(){
		ArrayList<String> contacts=new ArrayList<String>();
		// In db4o query-by-example, only the template's non-default fields are matched. Each
		// result becomes "name,number".
		List<ConstactListUsers2> smsObjects = db
				.queryByExample(new ConstactListUsers2("-1","1", "1"));
		for (ConstactListUsers2 objects : smsObjects) {
			String data=objects.getName()+",";
			data=data+objects.getMobileNumber();
			contacts.add(data);
		}
		return contacts;
		
		
	}
	//SAVE AND GET USER ALERT ID FOR SHOWING 
	public List<AlertId> fetchAlertId() {
		return db.query(AlertId.class);
	}

	public void deleteAlertId() {
		List<AlertId> object = fetchAlertId();
		for (AlertId alertId : object)
			delete(alertId);
	}

	/**
	 * Stores without removing older entries, so each call adds another AlertId.
	 */
	public void saveAlertId(AlertId alertId) {
		try {
			if (alertId != null) {
				db.store(alertId);
				db.commit();
			}
		} catch (UniqueFieldValueConstraintViolationException e) {

			e.printStackTrace();
		}

	}

	
	//SAVE AND GET USER DEVICE TOKEN

	public List<DeviceToken> fetchDeviceToken() {

		return db.query(DeviceToken.class);
	}

	public void deleteDeviceToken() {
		List<DeviceToken> object = fetchDeviceToken();
		for (DeviceToken dt : object)
			delete(dt);
	}
	public void saveDeviceToken(DeviceToken DT) {
		try {
			// Deletes every stored token even when DT is null. A null DT therefore leaves no token
			// stored at all.
			deleteDeviceToken();
			if (DT != null) {
				db.store(DT);
				db.commit();
			}
		} catch (UniqueFieldValueConstraintViolationException e) {

			e.printStackTrace();
		}

	}

	//C2DM FIELD FUNCTION
	public List<C2dmFields> fetchAllC2DMMessages() {

		// Returns null rather than an empty list when nothing is stored, so callers must check for
		// null.
		List<C2dmFields> object = db.query(C2dmFields.class);
		if (object != null && object.size() > 0) {
			return object;
		}
		return null;
	}

	public void deletePushId() {
		List<C2dmFields> c2dmMessages = db.query(C2dmFields.class);
		for (C2dmFields alert : c2dmMessages)
			delete(alert);
	}

	public void deleteAllC2DMMessages() {
		List<C2dmFields> c2dmMessages = db.query(C2dmFields.class);
		for (C2dmFields alert : c2dmMessages)
			delete(alert);
	}

	/**
	 * Unlike the other save methods, this one does not check bc for null before storing it.
	 */
	public void saveC2DMMessages(C2dmFields bc) {
		try {
			deleteAllC2DMMessages();
			db.store(bc);
			db.commit();
		} catch (UniqueFieldValueConstraintViolationException e) {
			e.printStackTrace();
		}

	}


	//CURRENT ALERT USER OR ALERT ID
	public List<AlertBean> fetchCurrentObjectDB() {

		return db.query(AlertBean.class);
	}

	public void deleteAndSaveCurrentObjectDB(AlertBean oldAlert) {
		List<AlertBean> alerts = fetchCurrentObjectDB();
		for (AlertBean alert : alerts)
			delete(alert);
		// Each deletion commits on its own, and then the new alert is stored and committed.
		saveNewAlert(oldAlert);
	}

	public void saveNewAlert(AlertBean anotherAlert) {
		try {
			if (anotherAlert != null) {
				db.store(anotherAlert);
				db.commit();
			}
		} catch (UniqueFieldValueConstraintViolationException e) {

			e.printStackTrace();
		}

	}

	public void saveAllUser2(List<ConstactListUsers2> mConstactListUsers) {
		try {
		if (mConstactListUsers != null) {
			for (ConstactListUsers2 constactListUser : mConstactListUsers) {
				db.store(constactListUser);
			}
			// A single commit covers the whole list.
			db.commit();
		}
		}
		catch (UniqueFieldValueConstraintViolationException e) {
			
			e.printStackTrace();
		}

	}

	public List<ConstactListUsers2> fetchAllUsers2() {

		return db.query(ConstactListUsers2.class);
	}

	public void deleteAllUsers2() {
		List<ConstactListUsers2> result = fetchAllUsers2();
		for (ConstactListUsers2 otherUserDetails : result) {
			delete(otherUserDetails);
		}
	}
	public void changeExistingListSetting2(String string){
		try {
			List<ConstactListUsers2> object = db.queryByExample(new ConstactListUsers2(string,"1"));
			if (object != null && object.size() > 0) {
				// Only the first match is unchecked and stored again.
				ConstactListUsers2 constactListUser=object.get(0);
				constactListUser.setChecked(false);
				db.store(constactListUser);
				db.commit();
			}
		}
		catch (UniqueFieldValueConstraintViolationException e) {
			e.printStackTrace();
			
		}

	}
	public void saveOrReplaceUsers2(List<ConstactListUsers2> contacts) {
		for (ConstactListUsers2 contact : contacts) {
			// Queries all stored contacts again for each incoming contact. Any contact whose id
			// matches, ignoring case, is deleted, and the commit below covers both the deletion
			// and the store. Example: with stored ids "a" and "B", an incoming "b" removes "B" and
			// then stores "b".
			List<ConstactListUsers2> stored=db.query(ConstactListUsers2.class);
			if(!stored.isEmpty()){
				for (int i = 0; i < stored.size(); i++) {
					if(stored.get(i).getId().equalsIgnoreCase(contact.getId())){
						db.delete(stored.get(i));
					}
				}
			}
			db.store(contact);
			db.commit();
		}
	}

	public List<ConstactListUsers2> fetchPerticularArrayList2(boolean type) {

		List<ConstactListUsers2> object = db.queryByExample(new ConstactListUsers2(
				 type));

		// Returns null when nothing matches, the same as fetchAllC2DMMessages.
		if (object != null && object.size() > 0) {
			return object;
		}
		return null;
	}

	public void delete(Object object) {
		if (object != null) {
			db.delete(object);
			db.commit();
		}
	}

	public void delete_db() {
		File f = new File(DB4OFILENAME);
		f.delete();
	}

	/**
	 * Exceptions from closing are discarded. The next getInstance opens the store again.
	 */
	public void close() {
		try {
			db.close();
		} catch (Exception e) {
			// fail silently
		}
		instance = null;
	}
}
