/*
 * Collects a name, a phone number and an optional gallery picture, checks that the two text fields
 * are not blank, then posts them on a worker thread. onCreate fills the fields from preferences
 * once the user is registered. onClick either opens the picker or runs submit, and
 * onActivityResult turns the picked uri into a file path held in picturePath. The fields name,
 * phone and picturePath are shared by submit's thread and by handler, which writes them to
 * preferences only after the server reports success.
 */
package app.drasanor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.DeviceToken;
import app.drasanor.helper.Logger;
import app.drasanor.helper.MyLocationListener;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;

import java.io.File;
import java.util.List;

/**
 * Profile screen: registers the user on first run, later updates the name, number and picture on
 * the server. The network call runs on a worker thread and its result comes back through handler.
 */
public class MyProfileActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that ties onActivityResult back to the gallery intent; results carrying any
	 * other code are ignored there.
	 */
	private static final int PICK_IMAGE = 1;

	private MyPreferences myPreferences;
	private Parser parser;
	private EditText edName, edPhone;
	private ImageView ivUser;
	private Dialog dialog = null;
	/**
	 * Starts empty, so a profile without a picture is submitted with an empty path. It is set only
	 * from a stored file that still exists or from a gallery pick that resolved to a path.
	 */
	private String picturePath = "";
	/**
	 * Trimmed copies of the fields taken at submit time and read again by handler when it saves
	 * them, so edits made while the request runs do not change what is stored.
	 */
	private String name, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		myPreferences = new MyPreferences(this);
		parser = new Parser(this);
		edName = (EditText) findViewById(R.id.editText_name);
		edPhone = (EditText) findViewById(R.id.editText_phno);
		ivUser = (ImageView) findViewById(R.id.imageView_user);
		Button submit = (Button) findViewById(R.id.button_submit);
		ivUser.setOnClickListener(this);
		submit.setOnClickListener(this);

		// A stored picture path whose file no longer exists is not loaded, and picturePath then
		// stays empty.
		if (!myPreferences.getIsFirstTime()) {
			edName.setText(myPreferences.getName());
			edPhone.setText(myPreferences.getPhoneno());
			String pic = myPreferences.getProfilePic();
			if (pic.length() > 0 && new File(pic).exists()) {
				picturePath = pic;
				ivUser.setImageBitmap(BitmapFactory.decodeFile(pic));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ivUser) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_IMAGE);
		} else {
			// Blank or space-only input is rejected with a toast and nothing is sent; for example
			// "  " trims to length 0.
			name = edName.getText().toString().trim();
			phone = edPhone.getText().toString().trim();
			if (name.length() == 0 || phone.length() == 0) {
				Toast.makeText(this, R.string.entercorrectfield, Toast.LENGTH_SHORT).show();
				return;
			}
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or an answer without a uri leaves the current
		// picture as it is.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String path = null;
		// A file uri carries the path itself. Any other uri is asked for the DATA column of its
		// first row, and path stays null when the query returns no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		Logger.e("MyProfileActivity:--picked " + path);
		if (path != null) {
			picturePath = path;
			ivUser.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	/**
	 * Registers on first run, otherwise updates the profile. The result goes to handler as
	 * SUCCESS, FAILED (obj: the text to show) or ERROR.
	 */
	private void submit() {
		// Dismisses a dialog left from an earlier submit, so only one progress dialog is ever on
		// screen.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.please_wait), false);
		// Read before the thread starts, so the branch taken matches the state at the moment of
		// the tap.
		final boolean firstTime = myPreferences.getIsFirstTime();
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				Registeration_Parsing registeration = new Registeration_Parsing();
				String resp;
				String res = null;
				if (firstTime) {
					List<DeviceToken> tokens = DataStoreHelper.getInstance(MyProfileActivity.this).fetchDeviceToken();
					// With no stored push token, registration still goes out, with an empty token.
					// The position sent is the last fix held by MyLocationListener, which is 0
					// before the first fix.
					String token = tokens.size() > 0 ? tokens.get(0).getDeviceToken() : "";
					resp = registeration.getJsonInfo(Constant.REGISTRATION_URL, picturePath, name, phone,
							MyLocationListener.latitude + "", MyLocationListener.longitude + "",
							token, "android", "");
					if (resp != null) {
						res = parser.getRegistrationInfo(resp);
					}
				} else {
					resp = registeration.getUpdateProfile(Constant.UPDATE_URL,
							myPreferences.getUserId(), picturePath, name, phone, "");
					if (resp != null) {
						res = parser.getUpdateInfo(resp);
						// Any update answer other than "1" becomes the try-again text, so a failed
						// update always shows that message. A registration answer is passed on
						// unchanged.
						if (res != null && !res.equals("1")) {
							res = getResources().getString(R.string.tryagain);
						}
					}
				}
				Logger.e("MyProfileActivity:--response " + resp);
				// A null result, whether no response came or the parser gave nothing, maps to
				// ERROR. "1" maps to SUCCESS, and any other text is shown to the user as FAILED.
				if (res == null) {
					message.what = ERROR;
				} else if (res.equals("1")) {
					message.what = SUCCESS;
				} else {
					message.what = FAILED;
					message.obj = res;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Values of Message.what passed from submit's thread to handler.
	 */
	private static final int SUCCESS = 0, FAILED = 1, ERROR = 2;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome closes the progress dialog first.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (msg.what == ERROR) {
				Toast.makeText(MyProfileActivity.this, R.string.networkerror, Toast.LENGTH_SHORT).show();
			} else if (msg.what == FAILED) {
				Toast.makeText(MyProfileActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			} else {
				// The submitted values are saved only on success, so a failed submit leaves the
				// stored profile unchanged.
				myPreferences.setName(name);
				myPreferences.setPhoneno(phone);
				myPreferences.setProfilePic(picturePath);
				// The first success clears the first-run flag and starts the main screen only when
				// the intent's fromWhere extra is "splash". A later update instead sends
				// BROADCAST_IMAGEUPDATE locally.
				if (myPreferences.getIsFirstTime()) {
					myPreferences.setIsFirstTime(false);
					if ("splash".equals(getIntent().getStringExtra("fromWhere"))) {
						startActivity(new Intent(MyProfileActivity.this, DrasanorMainActivity.class));
					}
				} else {
					LocalBroadcastManager.getInstance(MyProfileActivity.this).sendBroadcast(new Intent(Constant.BROADCAST_IMAGEUPDATE));
				}
				finish();
			}
		}
	};
}
