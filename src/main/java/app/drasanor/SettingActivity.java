/*
 * Lists the contacts marked as selected in the local store and lets the user open the profile
 * screen, add contacts, invite, or delete a contact. listOfSelected and notOfPersonSelected are
 * loaded together in onCreate, and in onResume when isComeFrmContactList is set. Deletion has a
 * fixed order: a row's delete button records its index in position and shows DELETE_ALERT. "Yes"
 * then calls doDelete, which posts to the server on a worker thread. The handler updates the list
 * on the main thread. The count is written to preferences in onPause.
 */
package app.drasanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.Logger;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab that lists the selected contacts. It runs inside DrasanorMainActivity's tab host, so
 * dialogs, toasts and some intents use getParent() as their context.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private Button invite;

	private ListView mListView;

	private RelativeLayout layoutWithProfile, layoutwithAddContact;

	/**
	 * Only read and reset here, in onResume, where it triggers a reload of the selected list.
	 */
	public static boolean isComeFrmContactList;

	private TabActivity parent;

	private MyPreferences myPreferences;

	private List<ConstactListUsers2> listOfSelected;

	private DataStoreHelper dataStoreHelper;

	private MyAdapter myAdapter;

	private Parser parser;

	private ServerConnection connection;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int FIRSTTIME_ALERT = 0, DELETE_ALERT = 1;

	/**
	 * Progress dialog shown by doDelete; each handler branch dismisses and clears it.
	 */
	private Dialog dialog = null;

	// list index of the contact awaiting delete confirmation
	private int position;
	/**
	 * Kept equal to listOfSelected's size: counted up on each load, decremented on each confirmed
	 * delete, saved in onPause.
	 */
	private int notOfPersonSelected=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		invite = (Button) findViewById(R.id.button_invite);
		layoutWithProfile = (RelativeLayout) findViewById(R.id.relativeLayout3);
		layoutwithAddContact = (RelativeLayout) findViewById(R.id.relativeLayout4);
		mListView = (ListView) findViewById(R.id.listView1);
		parent = (TabActivity) getParent();

		listOfSelected = new ArrayList<ConstactListUsers2>();
		myPreferences = new MyPreferences(getParent());
		parser = new Parser(getParent());

		myAdapter = new MyAdapter();

		connection = new ServerConnection();

		dataStoreHelper = DataStoreHelper.getInstance(this);

		invite.setOnClickListener(this);
		layoutWithProfile.setOnClickListener(this);
		layoutwithAddContact.setOnClickListener(this);
		notOfPersonSelected=0;
		listOfSelected.clear();
		// Loads contacts flagged true. A null or empty result leaves the list empty and the count
		// at 0, and the empty row is shown.
		List<ConstactListUsers2> list = dataStoreHelper
				.fetchPerticularArrayList2(true);
		if (list != null && list.size() > 0) {
			for (ConstactListUsers2 constactListUsers2 : list) {
				notOfPersonSelected++;
				listOfSelected.add(constactListUsers2);
			}
		}

		mListView.setAdapter(myAdapter);
		mListView.setEmptyView(findViewById(R.id.emptyRow));

		invite.setTypeface(Constant.itemTypeface);

	}

	@Override
	public void onClick(View v) {
		if (v.equals(layoutWithProfile)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			Intent i = new Intent(getParent(), MyProfileActivity.class);
			startActivity(i);
		} else if (v.equals(layoutwithAddContact)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			// Before the user has logged in, an alert is shown instead of the contact screen.
			if (myPreferences.getIsFirstTime()) {
				showDialog(FIRSTTIME_ALERT);
			} else {
				Intent i = new Intent(this, MyContactList.class);
				// The current selection travels with the intent; the cast holds because
				// listOfSelected is an ArrayList.
				i.putExtra("selectedList",
						(Serializable) listOfSelected);
				startActivity(i);
			}
		} else if (v.equals(invite)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			if (myPreferences.getIsFirstTime()) {
				showDialog(FIRSTTIME_ALERT);
			} else {
				Intent intent = new Intent(getParent(),
						MyAllContactsList.class);
				intent.putExtra("selectedList",
						(Serializable) listOfSelected);
				startActivity(intent);
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog mdialog = null;
		switch (id) {

		case FIRSTTIME_ALERT:
			mdialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(R.string.loginfirst)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();

			break;
		case DELETE_ALERT:
			// "Yes" is wired to the negative button and "No" to the positive one. Android creates
			// each dialog id once and reuses it, so the listener reads the position field at click
			// time rather than a value fixed at creation.
			mdialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(R.string.deletecontact)
					.setCancelable(false)
					.setNegativeButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									doDelete(position);
								}

							})
					.setPositiveButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;
		}

		return mdialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists the selected count whenever the tab leaves the foreground.
		myPreferences.setNoOfPersonSelected(notOfPersonSelected);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e("Setting:--Calling OnResume");
		((DrasanorMainActivity) parent).setTitleTextView(getResources()
				.getString(R.string.settings));
		// Reloads only once per flag set, clearing the flag so later resumes keep the current
		// list.
		if (isComeFrmContactList) {
			isComeFrmContactList = false;
			listOfSelected.clear();
			notOfPersonSelected = 0;

			List<ConstactListUsers2> list = dataStoreHelper
					.fetchPerticularArrayList2(true);
			for (ConstactListUsers2 constactListUsers2 : list) {
				listOfSelected.add(constactListUsers2);
				notOfPersonSelected++;
			}

			// Setting the adapter again redraws the rows from the refreshed list.
			mListView.setAdapter(myAdapter);

		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listOfSelected != null ? listOfSelected.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(
					R.layout.list_contact_view, parent, false);

			TextView name = (TextView) view.findViewById(R.id.textView_name);
			TextView phoneNo = (TextView) view
					.findViewById(R.id.textView_phno);
			Button delete = (Button) view.findViewById(R.id.button_delete);

			name.setText(listOfSelected.get(position).getName());
			phoneNo.setText(listOfSelected.get(position).getMobileNumber());

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored in the outer field because the reused delete dialog reads the index
					// from there.
					SettingActivity.this.position = position;
					showDialog(DELETE_ALERT);
				}
			});

			// Hides the divider under the last row only; with 3 contacts, row 2 has none and rows
			// 0 and 1 show it.
			if (position == listOfSelected.size() - 1) {
				view.findViewById(R.id.divider).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			}

			return view;
		}

	}

	private void doDelete(final int position) {
		// Closes any progress dialog still open before showing a new one, so only one is tracked.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = ProgressDialog.show(getParent(), null,
				getResources().getString(R.string.loading), false);
		// The network call runs off the main thread; the result returns through handler.
		new Thread() {
			public void run() {

				Message message = Message.obtain();

				// Sends the user id and the id of the contact at position; the list must not
				// change until the reply is handled.
				String resp = connection.doPost_delete(
						Constant.DELETECONTACT_URL,
						myPreferences.getUserId(), listOfSelected
								.get(position).getId());

				if (resp != null) {

					String s = parser.deleteContact(resp);
					// The parser returns "1" on success. Only then are the local store and the
					// list changed; handler removes the row by index on the main thread.
					if (s.equals("1")) {
						
						dataStoreHelper
						.changeExistingListSetting2(listOfSelected
								.get(position).getId());
						message.obj = "success";
					} else {

						message.obj = "tryagain";
					}

				} else {

					// A null response is treated as a network error, and the list and store stay
					// unchanged.
					message.obj = "error";
				}

				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Created on the main thread with the activity, so handleMessage can touch views and the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("success")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				listOfSelected.remove(position);
				// Keeps the count in step with the list; for example, deleting one of 3 contacts
				// leaves 2.
				notOfPersonSelected-=1;
				myAdapter.notifyDataSetChanged();
			} else if (msg.obj.equals("error")) {

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// The toast uses the tab host's context, like the other dialogs here.
				Toast.makeText(getParent(),
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("tryagain")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getParent(),
						getResources().getString(R.string.tryagain),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
