// Stand-in for the device's phone book: the contacts provider (authority com.android.contacts),
// holding only the ContactsContract.CommonDataKinds.Phone rows given to it with addContact. It
// answers the one query the contact screens make: Phone rows, optionally only those with a
// number (NUMBER + "!=''"), optionally sorted by display name.
package phonebook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneBookProvider extends ContentProvider {

	private static final String[] COLUMNS = { Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
	private static final String HAS_NUMBER = Phone.NUMBER + "!=''";

	/** One row per phone number: _id, contact id, name, number. */
	private final List<Object[]> rows = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Adds a contact with one number, as its own contact. */
	public synchronized void addContact(String name, String number) {
		long id = rows.size() + 1;
		rows.add(new Object[] { id, id, name, number });
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		boolean onlyWithNumber = false;
		if (selection != null) {
			if (!selection.replace(" ", "").equals(HAS_NUMBER)) {
				throw new IllegalArgumentException("selection not supported by the stand-in: " + selection);
			}
			onlyWithNumber = true;
		}
		List<Object[]> result = new ArrayList<Object[]>();
		for (Object[] row : rows) {
			String number = (String) row[3];
			if (!onlyWithNumber || (number != null && number.length() > 0)) {
				result.add(row);
			}
		}
		if (sortOrder != null && sortOrder.trim().startsWith(Phone.DISPLAY_NAME)) {
			// Ascending, ignoring case; a missing name comes first, as in SQL.
			Collections.sort(result, new Comparator<Object[]>() {
				public int compare(Object[] a, Object[] b) {
					String x = (String) a[2], y = (String) b[2];
					if (x == null || y == null) {
						return x == null ? (y == null ? 0 : -1) : 1;
					}
					return x.compareToIgnoreCase(y);
				}
			});
		}
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : result) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row[columnIndex(columns[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static int columnIndex(String column) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equals(column)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no column " + column);
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the phone-book stand-in is filled with addContact");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the phone-book stand-in is filled with addContact");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the phone-book stand-in is filled with addContact");
	}
}
