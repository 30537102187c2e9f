/*
 * Shows the phone contacts that the server reports as registered, lets the user tick up to four of
 * them, and posts the ticked ids to the server. On create, a worker thread reads numbers from the
 * contacts provider and sends them to the server. It merges the reply with the "selectedList"
 * extra and rewrites the local user table, then posts a status string to the handler. The handler
 * reloads the rows through fetchDB and binds the adapter. dblist2, booleanList and idListExist are
 * kept in step by fetchDB and onItemClick, so index i in the first two always refers to the same
 * row.
 */
package app.drasanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.Logger;
import app.drasanor.helper.PreviousHitForContactList;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyContactList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button done;
	private Button cancel;
	private ListView listView;
	/**
	 * Count of ticked rows. onItemClick holds it at four or fewer, and fetchDB recounts it from
	 * the stored checked flags.
	 */
	private int totalselected = 0;
	private Button btnRefersh;
	private ProgressDialog dialog;
	private TextView textSizeZero;
	private MyAdapter myAdapter;
	/**
	 * Tick state for each row of dblist2 at the same index. The adapter reads it to pick the
	 * checkbox image.
	 */
	private ArrayList<Boolean> booleanList;
	private TextView tvTitle;
	/**
	 * Rows on screen: stored users whose id is not "-1", which means only contacts the server
	 * matched.
	 */
	private List<ConstactListUsers2> dblist2;
	/**
	 * Ids of the ticked rows. They are sent when done is pressed, and on "success" they decide
	 * which stored rows are saved as checked.
	 */
	private ArrayList<String> idListExist;
	private ServerConnection connection;
	private MyPreferences myPreferences;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int OWNRISTRICTION = 0, ADDMORECONTACT = 1;
	private DataStoreHelper dataStoreHelper;
	private Parser parser;
	private PreviousHitForContactList previousHitForContactList;
	/**
	 * Entries from the intent extra that replace any synced contact with the same id, so earlier
	 * selections survive a sync.
	 */
	private List<ConstactListUsers2> listOfSelected;

	/**
	 * Created on the activity's thread, so it applies worker results on the UI thread. msg.obj
	 * must be one of the status strings; equals is called on it, so a null obj would throw. Every
	 * branch dismisses and clears the progress dialog first.
	 */
	Handler handler = new Handler() {
	@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("nocontactonlist")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				fetchDB();
				// With no registered contacts left, done is disabled and the empty-list text is
				// shown.
				if (dblist2.size() == 0) {
					done.setEnabled(false);
					textSizeZero.setVisibility(View.VISIBLE);
				}
				// Bound only after fetchDB has refilled the lists, so getCount and getView see
				// consistent data.
				listView.setAdapter(myAdapter);
			} else if (msg.obj.equals("error")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(MyContactList.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
			}  else if (msg.obj.equals("error_list")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(MyContactList.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
				fetchDB();
				if (dblist2.size() == 0) {
					done.setEnabled(false);
					textSizeZero.setVisibility(View.VISIBLE);
				}
				listView.setAdapter(myAdapter);
			} else if (msg.obj.equals("list")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				fetchDB();
				if (dblist2.size() == 0) {
					done.setEnabled(false);
					textSizeZero.setVisibility(View.VISIBLE);
				}
				listView.setAdapter(myAdapter);
			} else if (msg.obj.equals("success")) {
				// Add User in Database Also with checked
				SettingActivity.isComeFrmContactList = true;
				// Each row ends up checked only if its id is in idListExist. For example, with ids
				// [5, 9] ticked, row 9 becomes checked and row 7 unchecked. All rows are then
				// saved, so the next fetchDB restores this selection.
				for (int i = 0; i < dblist2.size(); i++) {
					Boolean temp = true;
					for (int j = 0; j < idListExist.size(); j++) {
						if (dblist2.get(i).getId().equalsIgnoreCase(idListExist.get(j))) {
							dblist2.get(i).setChecked(true);
							temp = false;
						}
					}
					if(temp){
						dblist2.get(i).setChecked(false);
					}
				}
				dataStoreHelper.saveOrReplaceUsers2(dblist2);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// The screen closes only after the selection has been stored.
				finish();
			} else if (msg.obj.equals("tryagain")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// The server answered, but with something other than "1".
				showDialog(OWNRISTRICTION);

			} else if (msg.obj.equals("error_contact")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(MyContactList.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycontactlist);
		done = (Button) findViewById(R.id.button1_done);
		cancel = (Button) findViewById(R.id.button1_cancel);
		listView = (ListView) findViewById(R.id.listView_contactlist);
		textSizeZero = (TextView) findViewById(R.id.textView_zeorsize);
		tvTitle = (TextView) findViewById(R.id.textView1);
		btnRefersh = (Button) findViewById(R.id.btnRefersh);
		listOfSelected = (List<ConstactListUsers2>) getIntent().getSerializableExtra("selectedList");
		booleanList = new ArrayList<Boolean>();
		myPreferences = new MyPreferences(this);
		connection = new ServerConnection();
		idListExist = new ArrayList<String>();
		myAdapter = new MyAdapter();
		dblist2 = new ArrayList<ConstactListUsers2>();
		dataStoreHelper = DataStoreHelper.getInstance(this);
		parser = new Parser(MyContactList.this);
		previousHitForContactList = new PreviousHitForContactList();
		textSizeZero.setVisibility(View.GONE);
		listView.setWillNotCacheDrawing(false);
		tvTitle.setTypeface(Constant.headerTypeface);
		tvTitle.setText("Drasanor Alerts");
		btnRefersh.setOnClickListener(this);
		listView.clearDisappearingChildren();
		// Rows are inflated fresh in getView and never reused, so scrapped views can have their
		// drawables and children torn down.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {

			public void onMovedToScrapHeap(View view) {
				unbindDrawables(view);
			}
		});
		listView.setOnItemClickListener(this);
		done.setOnClickListener(this);
		cancel.setOnClickListener(this);
		done.setTypeface(Constant.itemTypeface);
		cancel.setTypeface(Constant.itemTypeface);
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = ProgressDialog.show(MyContactList.this, null, getResources().getString(R.string.loading), false);
		// Contacts are re-synced with the server only on the first run or when the last sync is
		// old enough; otherwise "list" just loads what the database already holds.
		Thread t1 = new Thread() {
			public void run() {
				Message message = Message.obtain();
				Calendar rightNow = Calendar.getInstance();
				long prevContacHit = previousHitForContactList.getPreviousContactHit();
				// A stored value of 0 means no sync has been recorded yet.
				if(prevContacHit==0){
					previousHitForContactList.setPreviousContactHit(rightNow.getTimeInMillis());
					String responce = getPhoneContacts();
					message.obj = responce;
					handler.sendMessage(message);
				}else{
					// Integer division truncates to whole hours, and the test needs more than 1,
					// so at least two full hours must pass. For example, 1 h 59 min gives 1, which
					// skips the sync, while 2 h 5 min gives 2, which syncs.
					long diffHoure = (rightNow.getTimeInMillis()-prevContacHit)/3600000;
					if(diffHoure>1){
						previousHitForContactList.setPreviousContactHit(rightNow.getTimeInMillis());
						String responce = getPhoneContacts();
						message.obj = responce;
						handler.sendMessage(message);
					}else{
						message.obj = "list";
						handler.sendMessage(message);
					}
				}
			}
		};
		t1.start();

	}

	/**
	 * Detaches the background drawable's callback, then recurses into LinearLayout and
	 * RelativeLayout children before removing them. Other view groups are not descended into, and
	 * any exception is swallowed.
	 */
	public void unbindDrawables(View viewg) {
		try{
		if (viewg.getBackground() != null) {
			if (viewg.getBackground() != null)
				viewg.getBackground().setCallback(null);
		}
		if (viewg instanceof LinearLayout) {
			for (int i = 0; i < ((ViewGroup) viewg).getChildCount(); i++)
				unbindDrawables(((ViewGroup) viewg).getChildAt(i));
			((ViewGroup) viewg).removeAllViews();
		} else if (viewg instanceof RelativeLayout) {
			for (int i = 0; i < ((ViewGroup) viewg).getChildCount(); i++)
				unbindDrawables(((ViewGroup) viewg).getChildAt(i));
			((ViewGroup) viewg).removeAllViews();
		}
		}catch(Exception e){}
	}

	/**
	 * Done posts the ids only when at least one row is ticked; otherwise it shows the add-more
	 * alert. Refresh syncs no matter how long ago the last sync was.
	 */
	public void onClick(View v) {
		if (v.equals(done)) {
			if (totalselected > 0) {
				addItemToServer(idListExist);
			} else {
				showDialog(ADDMORECONTACT);
			}
		} else if (v.equals(cancel)) {
			finish();
		} else if (v.equals(btnRefersh)) {
			// Reuses a dialog that is still alive instead of opening a second one.
			if (dialog == null) {
				dialog = ProgressDialog.show(MyContactList.this, null, getResources().getString(R.string.loading), false);
			} else {
				dialog.show();
			}
			Thread t1 = new Thread() {
				public void run() {
					Message message = Message.obtain();
					Calendar rightNow = Calendar.getInstance();
					// Recording the time here means a reopen within two hours skips the sync.
					previousHitForContactList.setPreviousContactHit(rightNow.getTimeInMillis());
					String responce = getPhoneContacts();
					message.obj = responce;
					handler.sendMessage(message);
				}
			};
			t1.start();
		}

	}

	/**
	 * Builds the two alert dialogs by id; any other id yields null. Both alerts have a single OK
	 * button and cannot be dismissed by back.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case OWNRISTRICTION:
			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(R.string.ownrestriction)
					.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();

			break;
		case ADDMORECONTACT:
			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(R.string.addmore)
					.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();

			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constant.isAppInBackGround = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.isAppInBackGround = true;
	}

	/**
	 * Runs the post on a worker thread. A parsed result of "1" maps to "success", any other
	 * non-null result to "tryagain", and a null response or null parse result to "error".
	 */
	private void addItemToServer(final ArrayList<String> idList) {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = ProgressDialog.show(MyContactList.this, null, getResources().getString(R.string.loading), false);
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				String email = ",";
				String resp = connection.doPost_addContact2(Constant.ADDMYCONTACT_URL, myPreferences.getUserId(), idList, email);
				if (resp != null) {
					String res = parser.getAddContactInfo(resp);
					if (res != null) {
						if (res.equals("1")) {
							message.obj = "success";
							handler.sendMessage(message);
						} else {
							message.obj = "tryagain";
							handler.sendMessage(message);
						}
					} else {
						message.obj = "error";
						handler.sendMessage(message);
					}
				} else {
					message.obj = "error";
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Toggles a row. Unticking removes the id only if it is present, so the count cannot drift.
	 * Ticking works only while fewer than four rows are selected; at four, a toast is shown and
	 * nothing changes.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (booleanList.get(position)) {
			booleanList.set(position, false);
			int index = idListExist.indexOf(dblist2.get(position).getId());
			if (index != -1) {
				totalselected--;
				idListExist.remove(index);
			}
		} else {
			if (totalselected < 4) {
				totalselected++;
				idListExist.add(dblist2.get(position).getId());
				booleanList.set(position, true);
			} else {
				Toast.makeText(this, R.string.cant_add_more, Toast.LENGTH_SHORT).show();
			}
		}
		// Redraws so getView swaps the checkbox image.
		myAdapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			return dblist2.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call, ignoring convertView, and picks the tick image from
		 * booleanList.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			listView.destroyDrawingCache();
			View v = getLayoutInflater().inflate(R.layout.mycontactlistadapter2, parent, false);
			TextView name = (TextView) v.findViewById(R.id.textView1_name);
			TextView phno = (TextView) v.findViewById(R.id.textView2_ph);

			ImageView checkBox = (ImageView) v.findViewById(R.id.checkbox);
			Logger.e("Ids:->" + dblist2.get(position).getId());
			name.setText(dblist2.get(position).getName());
			phno.setText(dblist2.get(position).getMobileNumber());

			if (booleanList.get(position)) {
				checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.cheked));
			} else {
				checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.uncheck));
			}
			return v;
		}
	}

	@SuppressWarnings("deprecation")
	private String getPhoneContacts() {
		long timeStamp = System.currentTimeMillis();
		final ArrayList<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
		ArrayList<String> phoneNumberList = new ArrayList<String>();
		Cursor c = getContacts();
		// Positions on the first row only when there is one; the loop below then steps exactly
		// getCount rows.
		if (c.getCount() > 0) {
			c.moveToFirst();
		}
		for (int i = 0; i < c.getCount(); i++) {
			String Phoneno = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// Strips separators and brackets, so "(012) 345-67" becomes "01234567".
			Phoneno = Phoneno.trim().replace("-", "").replace("(", "").replace(")", "").replace("*", "").replace("#","").replace(" ", "").replace("]", "").replace("[", "");
			
			// Skips any number that contains the user's own stored number.
			if (!Phoneno.contains(myPreferences.getPhoneno())) {
				// A null display name is stored as a single space.
				String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) == null ? " " : c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				map.put("phoneno", Phoneno);
				Logger.e("Phone number:-" + Phoneno);
				// Numbers are sent quoted, while the map keeps the unquoted form used for
				// matching.
				Phoneno = "\"" + Phoneno + "\"";
				phoneNumberList.add(Phoneno);
				listMap.add(map);
			} else {
				Logger.e("Phone Same" + Phoneno + " MyPhone" + myPreferences.getPhoneno());
			}
			c.moveToNext();
		}
		c.close();

		// No usable contacts gives "nocontactonlist", and a null server reply gives "error_list".
		// Otherwise the result is "list", though the database is rewritten only when the reply
		// parses.
		if (listMap.size() > 0) {
			timeStamp = (System.currentTimeMillis() - timeStamp) / 1000;
			Logger.e("Total Time;;>" + timeStamp + "Sec.. " + listMap.size());
			String res = new ServerConnection().doPost_GetAndCheckContact(Constant.SENDCONTACTLIST_URL, phoneNumberList);
			if (res != null) {
				Logger.e("Response:--" + res);
				final List<ConstactListUsers2> serverReturnPhoneNumberList = parser.getHasAppList2(res);
				if (serverReturnPhoneNumberList != null) {
					boolean isNotContain = true;
					String number = "";
					ConstactListUsers2 mConstactListUsers = null;
					ArrayList<ConstactListUsers2> listOfAllContact = new ArrayList<ConstactListUsers2>();
					// Each phone contact is compared with every server entry after one leading "0"
					// or "+91" is dropped from both numbers. For example, "+919876" and "09876"
					// both become "9876" and match. The last match wins and takes the server id
					// and coordinates.
					for (int i = 0; i < listMap.size(); i++) {
						isNotContain = true;
						for (int j = 0; j < serverReturnPhoneNumberList.size(); j++) {
							number = listMap.get(i).get("phoneno");
							String number1 = serverReturnPhoneNumberList.get(j).getMobileNumber();
							// Empty numbers never match.
							if (number.length() > 0) {
								if (number.startsWith("0")) {
									number = number.substring(1);
								} else if (number.startsWith("+91")) {
									number = number.substring(3);
								}
								if (number1.startsWith("0")) {
									number1 = number1.substring(1);
								} else if (number1.startsWith("+91")) {
									number1 = number1.substring(3);
								}
								Logger.e("Mobile Number" + number + "   ServerNumber" + serverReturnPhoneNumberList.get(j).getMobileNumber());
								if (number.equalsIgnoreCase(number1)) {
									Logger.w("Mobile Number" + number + "   ServerNumber" + serverReturnPhoneNumberList.get(j).getMobileNumber());
									isNotContain = false;
									mConstactListUsers = new ConstactListUsers2(serverReturnPhoneNumberList.get(j).getId(),
																				serverReturnPhoneNumberList.get(j).getLatitude(),
																				serverReturnPhoneNumberList.get(j).getLongitude(),
																				listMap.get(i).get("name"), 
																				listMap.get(i).get("phoneno"), 
																				false);
								}
							}
						}
						// Unmatched contacts are kept with id "-1" and 0.0 coordinates; fetchDB
						// filters them out of the screen.
						if (isNotContain) {
							mConstactListUsers = new ConstactListUsers2("-1", "0.0", "0.0", listMap.get(i).get("name"), listMap.get(i).get("phoneno"), false);

						}
						Logger.e("Is Contained:-> " + isNotContain + "   " + mConstactListUsers.getId());
						listOfAllContact.add(mConstactListUsers);
					}
					// A synced contact whose id equals a passed-in selected entry is replaced by
					// that entry, checked flag included.
					for (int i = 0; i < listOfAllContact.size(); i++) {
						for (int j = 0; j < listOfSelected.size(); j++) {
							if (listOfAllContact.get(i).getId().equals(listOfSelected.get(j).getId())) {
								listOfAllContact.set(i, listOfSelected.get(j));
							}
						}
					}
					
					Logger.e("List of AllUser" + listOfAllContact.size());

					// Delete and then save makes the table an exact copy of this sync.
					dataStoreHelper.deleteAllUsers2();
					dataStoreHelper.saveAllUser2(listOfAllContact);
					return "list";
				}
				return "list";
			} else {
				return "error_list";
			}
		} else {
			return "nocontactonlist";
		}
	}

	/**
	 * Orders maps case-insensitively by the value stored under key. A missing value in the first
	 * map makes compare throw.
	 */
	private class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.compareToIgnoreCase(secondValue);
		}
	}

	/**
	 * Queries phone data rows with a non-empty number, sorted by display name in locale order. A
	 * contact with several numbers yields several rows.
	 */
	private Cursor getContacts() {
		// Run query
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String selectionPHno = ContactsContract.CommonDataKinds.Phone.NUMBER + "!=''";
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		// Not managed by the activity: getPhoneContacts closes it.
		Cursor cr = getContentResolver().query(uri,// CommonDataKinds.Phone.CONTENT_URI
				null, selectionPHno, selectionArgs, sortOrder);

		return cr;
	}

	/**
	 * Rebuilds the parallel row, tick and id lists from the database, dropping "-1" entries. It
	 * restores each row's checked state and recounts totalselected. Callers set the adapter only
	 * after this runs.
	 */
	private void fetchDB() {
		List<ConstactListUsers2> dblist = dataStoreHelper.fetchAllUsers2();
		dblist2.clear();
		booleanList.clear();
		idListExist.clear();
		totalselected = 0;
		if (dblist != null) {
			for (ConstactListUsers2 temp : dblist) {
				if (!temp.getId().equalsIgnoreCase("-1")) {
					dblist2.add(temp);
					if (temp.isChecked()) {
						idListExist.add(temp.getId());
						booleanList.add(true);
						totalselected++;
					} else {
						booleanList.add(false);
					}
				}
			}
		}
	}
}
