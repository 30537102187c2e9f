/*
 * Shows the phone's contacts in a selectable list so the user can invite them by SMS. A worker
 * thread reads the device contacts, posts their numbers to the server, tags each contact with the
 * server's id and coordinates, and stores the result through DataStoreHelper. It then reports one
 * of three status strings to handler2. handler2 rebuilds the list from the database's no-app
 * contacts; contact_name, contact_number and booleanList must stay the same length and are indexed
 * by list position. Done opens the SMS app with the chosen numbers, then handler broadcasts the
 * count and closes the screen.
 */
package app.drasanor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MyAllContactsList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private smsAdapter adapt;
	private ListView smsList;
	/**
	 * Checked state per row, parallel to contact_name and contact_number; handler2 clears and
	 * refills all three together.
	 */
	private ArrayList<Boolean> booleanList;
	private MyPreferences myPreferences;
	private ArrayList<String> contact_name;
	private ArrayList<String> contact_number;
	/**
	 * Names of the chosen contacts, kept alongside the numbers in selected by onItemClick.
	 */
	private ArrayList<String> contactname;
	private Parser parser;
	/**
	 * Entries passed in under the "selectedList" extra; getPhoneContacts swaps them in for fetched
	 * contacts with the same id before saving.
	 */
	private List<ConstactListUsers2> listOfSelected;
	private DataStoreHelper dataStoreHelper;
	private PreviousHitForContactList previousHitForContactList;
	private Button btnRefersh;
	private Button btnDone;
	private Button btnCancel;
	private TextView tvTitle;
	/**
	 * Set to "error" when the stored list comes back empty, which makes Done just close the
	 * screen.
	 */
	private String smsStatus = "";
	private Dialog dialog = null;
	private ArrayList<String> selected;

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mycontactlist);

		contact_name = new ArrayList<String>();
		contact_number = new ArrayList<String>();
		tvTitle = (TextView) findViewById(R.id.textView1);
		adapt = new smsAdapter(this);
		selected = new ArrayList<String>();
		contactname = new ArrayList<String>();
		myPreferences = new MyPreferences(this);
		smsList = (ListView) findViewById(R.id.listView_contactlist);
		booleanList = new ArrayList<Boolean>();
		listOfSelected = (List<ConstactListUsers2>) getIntent()
				.getSerializableExtra("selectedList");
		dataStoreHelper = DataStoreHelper.getInstance(this);
		parser = new Parser(this);
		previousHitForContactList = new PreviousHitForContactList();
		btnRefersh = (Button) findViewById(R.id.btnRefersh);
		btnDone = (Button) findViewById(R.id.button1_done);
		btnDone.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.button1_cancel);
		btnCancel.setOnClickListener(this);
		btnRefersh.setOnClickListener(this);
		tvTitle.setTypeface(Constant.headerTypeface);
		tvTitle.setText("Invite Friends");
		smsList.setOnItemClickListener(this);
		getContact();
		btnDone.setTypeface(Constant.itemTypeface);
		btnCancel.setTypeface(Constant.itemTypeface);
	}

	protected void onResume() {
		super.onResume();
		Constant.isAppInBackGround = false;
	}

	protected void onPause() {
		super.onPause();
		Constant.isAppInBackGround = true;
	}

	/**
	 * Any open progress dialog is dismissed first so only one is ever shown; the worker thread and
	 * handler2 use the same field to close it.
	 */
	private void getContact() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.loading), false);

		Thread t = new Thread() {
			@Override
			public void run() {
				String responce;
				Message message = Message.obtain();
				Calendar calendar = Calendar.getInstance();
				long time = previousHitForContactList
						.getPreviousContactHit_invite();
				// A zero timestamp means no earlier load was recorded, so the contacts are fetched
				// right away.
				if (time == 0) {
					previousHitForContactList
							.setPreviousContactHit_invite(calendar
									.getTimeInMillis());
					responce = getPhoneContacts();
					message.obj = responce;
					handler2.sendMessage(message);

				} else {
					long diff = calendar.getTimeInMillis() - time;
					// The difference is divided by 100000, not 1000, so a reload needs at least
					// 200000 ms: 150000 ms gives 1, which is not above 1, and posts "gotList" with
					// no fetch; 250000 ms gives 2 and reloads.
					long diff_seconds = diff / 100000;
					if (diff_seconds > 1) {
						previousHitForContactList
								.setPreviousContactHit_invite(calendar
										.getTimeInMillis());
						responce = getPhoneContacts();
						message.obj = responce;
						handler2.sendMessage(message);
					} else {
						message.obj = "gotList";
						handler2.sendMessage(message);
					}
				}

			}
		};
		t.start();
	}

	/**
	 * Runs on the thread that created the activity and receives one of "gotList", "error" or
	 * "nocontactonlist" from getPhoneContacts. All three branches rebuild the rows from the
	 * database; the two failure branches also show the network error toast.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared on every result so that only an empty stored list in this pass sets "error".
			smsStatus = "";

			if (msg.obj.equals("nocontactonlist")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				contact_name.clear();
				contact_number.clear();
				booleanList.clear();
				Toast.makeText(MyAllContactsList.this,
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_SHORT).show();
				DataStoreHelper database = DataStoreHelper
						.getInstance(MyAllContactsList.this);
				ArrayList<String> noAppContacts = database
						.returnNoAppContact();
				if (!noAppContacts.isEmpty()) {
					for (int i = 0; i < noAppContacts.size(); i++) {
						booleanList.add(false);

						// Each stored entry is expected as "name,number"; the text before the
						// first comma becomes the name and the rest becomes the number.
						int x = noAppContacts.get(i).indexOf(",");

						contact_name.add(noAppContacts.get(i).substring(0, x));
						contact_number.add(noAppContacts.get(i)
								.substring(x + 1));
					}
				} else {
					smsStatus = "error";
				}
				// Setting the adapter again makes the list reread the refilled arrays.
				smsList.setAdapter(adapt);
			} else if (msg.obj.equals("gotList")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;

				}
				contact_name.clear();
				contact_number.clear();
				booleanList.clear();
				DataStoreHelper database = DataStoreHelper
						.getInstance(MyAllContactsList.this);
				ArrayList<String> noAppContacts = database
						.returnNoAppContact();
				if (!noAppContacts.isEmpty()) {
					for (int i = 0; i < noAppContacts.size(); i++) {
						booleanList.add(false);

						int x = noAppContacts.get(i).indexOf(",");

						contact_name.add(noAppContacts.get(i).substring(0, x));
						contact_number.add(noAppContacts.get(i)
								.substring(x + 1));
					}
				} else {
					smsStatus = "error";
				}
				smsList.setAdapter(adapt);

			} else if (msg.obj.equals("error")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				contact_name.clear();
				contact_number.clear();
				booleanList.clear();
				Toast.makeText(MyAllContactsList.this,
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_SHORT).show();
				DataStoreHelper database = DataStoreHelper
						.getInstance(MyAllContactsList.this);
				ArrayList<String> noAppContacts = database
						.returnNoAppContact();
				if (!noAppContacts.isEmpty()) {
					for (int i = 0; i < noAppContacts.size(); i++) {
						booleanList.add(false);

						int x = noAppContacts.get(i).indexOf(",");

						contact_name.add(noAppContacts.get(i).substring(0, x));
						contact_number.add(noAppContacts.get(i)
								.substring(x + 1));
					}
				} else {
					smsStatus = "error";
				}
				smsList.setAdapter(adapt);
			}

		}

	};

	/** Broadcasts the number of selected contacts and closes the screen. */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCASTSMS);
			broadCastIntend.putExtra("number", selected.size());
			LocalBroadcastManager.getInstance(MyAllContactsList.this).sendBroadcast(broadCastIntend);
			finish();
		}

	};

	/**
	 * Walks LinearLayout and RelativeLayout trees depth first, detaching each background
	 * drawable's callback and then removing the children. Other view types only have their
	 * background handled, and any exception is swallowed.
	 */
	public void unbindDrawables(View view) {
		try {
			if (view != null) {
				if (view.getBackground() != null
						&& view.getBackground() != null)
					view.getBackground().setCallback(null);
				if (view instanceof android.widget.LinearLayout) {
					for (int i = 0; i < ((android.widget.LinearLayout) view)
							.getChildCount(); i++)
						unbindDrawables(((android.widget.LinearLayout) view)
								.getChildAt(i));

					((android.widget.LinearLayout) view).removeAllViews();
				} else
					if (view instanceof android.widget.RelativeLayout) {
					for (int i = 0; i < ((android.widget.RelativeLayout) view)
							.getChildCount(); i++)
						unbindDrawables(((android.widget.RelativeLayout) view)
								.getChildAt(i));

					((android.widget.RelativeLayout) view).removeAllViews();
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnDone)) {

			// The stored list was empty, so there is nothing to invite.
			if (smsStatus.equals("error")) {
				finish();
			} else {
				if (!selected.isEmpty() && selected.size() > 0) {
					showInviteReviewDialog();
				} else {
					Toast.makeText(MyAllContactsList.this,
							"Please select atleast one contact",
							Toast.LENGTH_SHORT).show();
				}
			}

		} else if (v.equals(btnCancel)) {
			finish();
		} else if (v.equals(btnRefersh)) {
			// The existing dialog is shown again if one is still held. Refresh always fetches and
			// records its time with setPreviousContactHit, not the invite timestamp that
			// getContact checks.
			if (dialog == null) {
				dialog = ProgressDialog.show(this, null,
						getResources().getString(R.string.loading), false);
			} else {
				dialog.show();
			}

			Thread t = new Thread() {
				@Override
				public void run() {
					Message message = Message.obtain();
					String responce;
					Calendar calendar = Calendar.getInstance();
					previousHitForContactList.setPreviousContactHit(calendar
							.getTimeInMillis());
					responce = getPhoneContacts();
					message.obj = responce;
					handler2.sendMessage(message);
				}
			};
			t.start();
		}

	}

	/**
	 * Builds the recipient list from selected. When the manufacturer string contains lowercase
	 * "samsung" the numbers are joined with commas; otherwise semicolons are used. Each number
	 * gets a trailing separator, so "111" and "222" give "111;222;", while a single number is used
	 * on its own. The message body comes from the invite_message_send string.
	 */
	private void showInviteReviewDialog() {
		String number;
		if (selected.isEmpty()) {
			number = "";
		} else {

			String companyName = Build.MANUFACTURER;
			number = "";
			int size = selected.size();
			if (size > 1) {
				for (int i = 0; i < size; i++) {
					if (companyName.trim().contains("samsung")) {
						number = number + selected.get(i) + ",";
					} else {
						number = number + selected.get(i) + ";";
					}

				}
			} else {
				number = selected.get(0);
			}
		}
		Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.setData(Uri.parse("sms:" + number));
		smsIntent.putExtra("sms_body", getResources().getString(
				R.string.invite_message_send));
		startActivityForResult(smsIntent, 11);
		handler.sendEmptyMessage(0);
	}
	
	/**Getting local contacts of user*/
	private String getPhoneContacts() {
		long timein = System.currentTimeMillis();
		String responce = null;
		List<Map<String, String>> sortList = new ArrayList<Map<String, String>>();
		ArrayList<String> phoneNumberList = new ArrayList<String>();
		Cursor phones = getContacts();
		startManagingCursor(phones);
		// Registering and then unregistering leaves the cursor unmanaged, so the explicit close
		// below is what releases it.
		stopManagingCursor(phones);
		if (phones.getCount() > 0) {
			phones.moveToFirst();
		}
		// The loop runs getCount times from the first row; an empty cursor skips it.
		for (int i = 0; i < phones.getCount(); i++) {
			String Phoneno = phones.getString(phones
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// Strips dashes, brackets, asterisks, hashes and spaces so numbers compare as plain
			// digits and an optional leading plus.
			Phoneno = Phoneno.trim().replace("-", "").replace("(", "")
					.replace(")", "").replace("*", "").replace("#", "")
					.replace(" ", "").replace("]", "").replace("[", "");

			// Drops any number that contains the user's own stored phone number.
			if (!Phoneno.contains(myPreferences.getPhoneno())) {
				String name;

				if (phones
						.getString(phones
								.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) == null) {
					// A contact without a display name gets a single space, so every row still has
					// a non-null name.
					name = " ";
				} else {
					name = phones
							.getString(phones
									.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				map.put("phoneno", Phoneno);
				// Each number is wrapped in double quotes in the list sent to the server, while
				// the map keeps it unquoted.
				String p = "\"" + Phoneno + "\"";
				phoneNumberList.add(p);
				sortList.add(map);
			}
			phones.moveToNext();
		}
		phones.close();

		if (sortList.size() > 0) {
			long endin = System.currentTimeMillis();
			long tin = endin - timein;
			Logger.e("Timdddd iff " + (tin / 1000) + "    DDD" + sortList.size());

			ServerConnection serverConnection = new ServerConnection();
			String res = serverConnection
					.doPost_GetAndCheckContact(
							Constant.SENDCONTACTLIST_URL,
							phoneNumberList);

			if (res != null) {
				List<ConstactListUsers2> serverReturnPhoneNumberList = parser
						.getHasAppList2(res);
				if (serverReturnPhoneNumberList != null) {

					ArrayList<ConstactListUsers2> listOfAllContact = new ArrayList<ConstactListUsers2>();
					// Each local contact is checked against every server entry. If several entries
					// match, the last one wins; with no match the contact gets id "-1" and
					// coordinates "0.0".
					for (int j = 0; j < sortList.size(); j++) {
						boolean isNotContain = true;
						ConstactListUsers2 mConstactListUsers = null;
						for (int i = 0; i < serverReturnPhoneNumberList.size(); i++) {
							String number = sortList.get(j).get("phoneno");
							String number2 = serverReturnPhoneNumberList.get(i)
									.getMobileNumber();

							// Both sides drop one leading "0" or "+91" before comparing, so
							// "+919876543210" and "09876543210" both become "9876543210" and
							// match.
							if (number.length() > 0) {
								if (number.startsWith("0")) {
									number = number.substring(1);
								} else if (number.startsWith("+91")) {
									number = number.substring(3);
								}

								if (number2.startsWith("0")) {
									number2 = number2.substring(1);
								} else if (number2.startsWith("+91")) {
									number2 = number2.substring(3);
								}
								if (number.equalsIgnoreCase(number2)) {
									isNotContain = false;
									mConstactListUsers = new ConstactListUsers2(
											serverReturnPhoneNumberList.get(i)
													.getId(),
											serverReturnPhoneNumberList.get(i)
													.getLatitude(),
											serverReturnPhoneNumberList.get(i)
													.getLongitude(),
											sortList.get(j).get("name"),
											sortList.get(j).get("phoneno"),
											false);

								}
							}
						}
						if (isNotContain) {
							mConstactListUsers = new ConstactListUsers2("-1",
									"0.0", "0.0", sortList.get(j).get("name"),
									sortList.get(j).get("phoneno"), false);
						}

						listOfAllContact.add(mConstactListUsers);
					}
					// Keeps earlier selections: any fetched contact whose id equals a passed-in
					// entry's id is replaced by that entry.
					for (int i = 0; i < listOfAllContact.size(); i++) {
						for (int j = 0; j < listOfSelected.size(); j++) {
							if (listOfAllContact.get(i).getId()
									.equals(listOfSelected.get(j).getId())) {
								listOfAllContact.set(i, listOfSelected.get(j));
							}
						}
					}
					// The stored users are deleted and then the merged list is saved; handler2
					// reads the database afterwards, not this list.
					dataStoreHelper.deleteAllUsers2();
					dataStoreHelper.saveAllUser2(listOfAllContact);
					responce = "gotList";
				} else {
					responce = "error";
				}
			} else {
				responce = "error";
			}
			
		} else {
			responce = "nocontactonlist";
		}
		return responce;
	}
	
	/** Getting local contact */
	private Cursor getContacts() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = null;
		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
				+ "!=''";
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		// Not managed by the activity: getPhoneContacts closes it.
		Cursor people = getContentResolver().query(uri, projection, selection, selectionArgs,
				sortOrder);
		return people;
	}

	/**
	 * Toggles the row at position. A checked row is unchecked and its number and name leave
	 * selected and contactname; an unchecked row is checked and both are appended. Removal drops
	 * only the first equal entry, so duplicates of one number are removed one per tap.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		if (booleanList.get(position)) {
			booleanList.set(position, false);
			if (!selected.isEmpty()) {
				if (selected.contains(contact_number.get(position))) {
					selected.remove(contact_number.get(position));
					contactname.remove(contact_name.get(position));
				}
			}

		} else {
			booleanList.set(position, true);
			selected.add(contact_number.get(position));
			contactname.add(contact_name.get(position));
		}
		// Redraws the rows so the check image follows booleanList.
		adapt.notifyDataSetChanged();
	}

	/**
	 * Row count follows contact_number, and getView reads all three parallel lists at the same
	 * position.
	 */
	private class smsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public smsAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return contact_number.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer rather than a contact.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			final ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				view = inflater.inflate(R.layout.inflatesms, null);
				holder = new ViewHolder((TextView) view
						.findViewById(R.id.textView1_SMSname), (TextView) view
						.findViewById(R.id.textView2_SMSph),
						(ImageView) view.findViewById(R.id.SMScheckbox));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.nameView.setText(contact_name.get(position));
			holder.phoneView.setText(contact_number.get(position));
			// The check image is set on every bind because recycled rows keep the image from their
			// previous contact.
			if (booleanList.get(position)) {
				holder.imageView.setBackgroundResource(R.drawable.cheked);
			} else {
				holder.imageView.setBackgroundResource(R.drawable.uncheck);
			}
			return view;
		}

		/**
		 * Caches the name, number and check views of one inflated row.
		 */
		private class ViewHolder {
			final TextView nameView;
			final TextView phoneView;
			final ImageView imageView;

			public ViewHolder(final TextView nameView,
					final TextView phoneView, final ImageView iv) {
				this.imageView = iv;
				this.nameView = nameView;
				this.phoneView = phoneView;
			}
		}
	}

	/**
	 * Orders contact maps by the value under one key, ignoring case.
	 */
	private class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			// Both maps must contain the key; the string comparison gives negative, zero or
			// positive as usual.
			return firstValue.compareToIgnoreCase(secondValue);
		}
	}

}
