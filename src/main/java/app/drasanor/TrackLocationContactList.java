/*
 * Lets the user pick one contact who also has an account on the server, and saves that choice in
 * MyPreferences. onCreate reads the stored contacts. If there are none, a background thread reads
 * the phone book, posts the numbers to the server, merges the matches, rewrites the store and
 * messages handler2. handler2 closes the loading dialog and calls runAfterServiceRun, which builds
 * listOfMaps and booleanList side by side from the store for the adapter. Tapping a row moves the
 * true flag to that row, and Done saves that row's id, name and phone.
 */
package app.drasanor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.Logger;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row's position is the same index into listOfMaps, booleanList and the list view, so any
 * code that adds or removes from one list must do the same to the other.
 */
public class TrackLocationContactList extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private Button                     btnRefersh, button_done, back;
    private TextView                   noOneInList;
    private ListView                   contactsList;
    private DataStoreHelper            dataStoreHelper;
    private List<ConstactListUsers2>   constactListUsers;
    private MyPreferences              myPreferences;
    /**
     * Each map holds one displayed contact under NAMEKEY, IDKEY and PHONEKEY, and is rebuilt only
     * in runAfterServiceRun.
     */
    private ArrayList<Map<String, String>> listOfMaps;
    private ContactAdapter             adapt;
    /**
     * Tick state per row; onItemClick keeps a single true by clearing the first true entry before
     * setting the tapped one.
     */
    private ArrayList<Boolean>         booleanList;
    /**
     * These keys belong to the display maps only; the fetch thread's own maps use "name" and
     * "phoneno" instead.
     */
    private final String NAMEKEY = "name", IDKEY = "id",
            PHONEKEY = "phone";

    /**
     * Both start from the saved selected id in onCreate.
     */
    private String selectedValue = "", id = "";
    /**
     * Contacts the store returns for the true flag; during a fetch, entries with the same id are
     * swapped for these objects so their stored state survives the rewrite.
     */
    private List<ConstactListUsers2>   listOfSelected;
    private Parser                     parser;
    /**
     * The single loading dialog shared by getPhoneContacts, handler2 and onDestroy; each sets it
     * to null after dismissing so the others can tell none is open.
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mycontactlist);

        noOneInList = (TextView) findViewById(R.id.textView_zeorsize);
        noOneInList.setVisibility(View.GONE);

        booleanList = new ArrayList<Boolean>();

        btnRefersh = (Button) findViewById(R.id.btnRefersh);
        findViewById(R.id.relativeLayout1)
                .setVisibility(View.VISIBLE);

        parser = new Parser(this);
        listOfSelected = new ArrayList<ConstactListUsers2>(); // selected one

        myPreferences = new MyPreferences(this);

        dataStoreHelper = DataStoreHelper.getInstance(this);
        // A null result leaves the empty list in place, so the merge loop in the fetch thread can
        // always iterate it.
        List<ConstactListUsers2> ticked = dataStoreHelper.fetchPerticularArrayList2(true);
        if (ticked != null)
            listOfSelected = ticked;

        listOfMaps = new ArrayList<Map<String, String>>();
        btnRefersh.setOnClickListener(this);

        
        button_done = (Button) findViewById(R.id.button1_done);
        button_done.setOnClickListener(this);
        
       back = (Button) findViewById(R.id.button1_cancel);
       back.setOnClickListener(this);
       
       back.setTypeface(Constant.itemTypeface);
        button_done.setTypeface(Constant.itemTypeface);

        ((TextView) findViewById(R.id.textView1)).setText("Add Contact");
        ((TextView) findViewById(R.id.textView1))
                 .setTypeface(Constant.headerTypeface);
        // The id of the contact chosen on an earlier visit, if any.
        id = myPreferences.getNewselectedwhereruid();
        selectedValue = id;

        constactListUsers = dataStoreHelper.fetchAllUsers2();

        // An empty store needs a phone-book and server round trip first; the list is then built
        // when handler2 receives the result. Otherwise the list is built at once from stored data.
        if (constactListUsers == null || constactListUsers.size() == 0)
        {
            getPhoneContacts();
        }
        else
        {
            runAfterServiceRun();
        }
    }

    /**
     * Called at the end of every runAfterServiceRun, so each rebuild gets a new adapter bound to
     * the list view.
     */
    private void intiComponents()
    {

        adapt = new ContactAdapter(this);
        contactsList = (ListView) findViewById(R.id.listView_contactlist);

        // finish() only schedules the close, so the adapter below is still attached for the moment
        // the screen remains.
        if (listOfMaps.isEmpty())
        {
            Toast.makeText(this, "Contacts Not Registered", 2000).show();
            finish();
        }
        contactsList.setAdapter(adapt);
        contactsList.setOnItemClickListener(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Shared flag that tells other code whether this screen is in the foreground.
        Constant.isAppInBackGround = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Constant.isAppInBackGround = true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A loading dialog still open goes with the screen; the handler then finds none to close.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    // Implementation of Listener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowId)
    {
        // Example: with [false, true, false], tapping row 2 clears index 1 and sets index 2.
        // Tapping the row that is already ticked clears it and sets it again.
        if (booleanList.indexOf(true) != -1)
        {
            booleanList.set(booleanList.indexOf(true), false);
            booleanList.set(position, true);
        }
        else
        {
            booleanList.set(position, true);
        }
        // Redraws every visible row so the tick images follow booleanList.
        adapt.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button1_done:
            // Done needs a ticked row. Its index addresses listOfMaps directly because both lists
            // are built in step.
            if (booleanList.indexOf(true) != -1)
            {
                int pos = booleanList.indexOf(true);

                // The saved phone is read back in runAfterServiceRun to pre-tick the same contact
                // next time.
                myPreferences.setNewselectedwhereruid(listOfMaps.get(pos).get(IDKEY));
                myPreferences.setNewselectedwhereruidName(listOfMaps.get(pos).get(NAMEKEY));
                myPreferences.setNewselectedwhereruidPhone(listOfMaps.get(pos).get(PHONEKEY));
                finish();
            }
            else
            {
                Toast.makeText(getApplicationContext(),
                               "Please select at least one contact",
                               Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.button1_cancel:
        	 finish();
        	break;
        // Runs the full phone-book and server fetch again, replacing the stored contacts.
        case R.id.btnRefersh:
            getPhoneContacts();
            break;

        }

    }

    /**
     * Fetching the phone contact from phone book
     */
    private void getPhoneContacts()
    {
    	// Closes any open dialog first, so repeated refreshes do not stack dialogs.
    	if(dialog!=null)
		 {
			 dialog.dismiss();
			 dialog=null;
		 }
    	dialog=ProgressDialog.show(this,null,getResources().getString(R.string.loading),false);
        // Reading contacts, the network call and the store rewrite run off the main thread;
        // results return only through handler2.
        Thread mThread = new Thread()
        {
            public void run()
            {
                ArrayList<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
                ArrayList<String> phoneNumberList = new ArrayList<String>();

                // On each path shown, this one message is sent to handler2 exactly once, so the
                // dialog is always closed.
                Message message = Message.obtain();

                Cursor cursor = getContacts();

                if (cursor.getCount() > 0)
                {
                    // Moves to the first row, then the loop walks getCount() rows with moveToNext.
                    cursor.moveToFirst();
                }

                for (int i = 0; i < cursor.getCount(); i++)
                {
                    String Phoneno = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Strips formatting characters and spaces, e.g. " (012) 345-67 " becomes
                    // "01234567", so numbers compare by digits and a leading "+".
                    Phoneno = Phoneno.trim().replace("-", "") //$NON-NLS-1$ //$NON-NLS-2$
                            .replace("(", "").replace(")", "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            .replace("*", "").replace("#", "").replace(" ", "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
                            .replace("]", "").replace("[", ""); //$NON-NLS-1$ //$NON-NLS-2$

                    // A contact with no display name gets a single space, so the map never holds a
                    // null name.
                    String Name = " "; //$NON-NLS-1$
                    if (cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) == null)
                    {
                        Name = " "; //$NON-NLS-1$
                    }
                    else
                    {
                        Name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    }

                    Logger.e("Darta fetch from mobile:0 Nme:-" + Name //$NON-NLS-1$
                            + "   Phone nmber" + Phoneno); //$NON-NLS-1$

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", Name); //$NON-NLS-1$
                    map.put("phoneno", Phoneno); //$NON-NLS-1$

                    // Each number is wrapped in double quotes before it is posted to the server.
                    String quotedPhone = "\"" + Phoneno + "\""; //$NON-NLS-1$//$NON-NLS-2$
                    phoneNumberList.add(quotedPhone);
                    listMap.add(map);

                    cursor.moveToNext();

                } // end of for loop for phone no

                cursor.close();

                // An empty phone book skips the server but still sends "gotomycontact", so the
                // dialog closes and the empty list shows.
                if (listMap.size() > 0) // If any contact present
                {

                    ServerConnection serverConnection = new ServerConnection();

                    // A null response is treated as a connection failure below.
                    String res = serverConnection.doPost_GetAndCheckContact(Constant.SENDCONTACTLIST_URL, phoneNumberList);

                    if (res != null) // Response from server
                    {
                        Logger.e("Response:-->" + res); //$NON-NLS-1$
                        
                        // Turns the response into the contacts the server knows, with id and
                        // coordinates; null means the response could not be parsed.
                        List<ConstactListUsers2> serverReturnPhoneNumberList = parser.getHasAppList2(res); // parsing
                                                                                                          // server
                                                                                                          // response

                        if (serverReturnPhoneNumberList != null)
                        {
                            ArrayList<ConstactListUsers2> listOfAllContact = new ArrayList<ConstactListUsers2>();
                            // Each phone-book entry is checked against every server entry. A later
                            // match overwrites an earlier one, so the last matching server entry
                            // wins.
                            for (int i = 0; i < listMap.size(); i++)
                            {

                                boolean isNotContain = true;
                                ConstactListUsers2 mConstactListUsers = null;

                                for (int j = 0; j < serverReturnPhoneNumberList.size(); j++)
                                {
                                    String number2 = serverReturnPhoneNumberList.get(j).getMobileNumber();
                                    String number = listMap.get(i).get("phoneno"); //$NON-NLS-1$

                                    // Empty numbers never match anything.
                                    if (number.length() > 0)
                                    {
                                        // Only one prefix is removed from each side. Example:
                                        // local "0123" and server "+91123" both become "123" and
                                        // match.
                                        if (number.startsWith("0")) //$NON-NLS-1$
                                        {
                                            number = number.substring(1);
                                        }
                                        else if (number.startsWith("+91")) //$NON-NLS-1$
                                        {
                                            number = number.substring(3);
                                        }

                                        if (number2.startsWith("0")) //$NON-NLS-1$
                                        {
                                            number2 = number2.substring(1);
                                        }
                                        else if (number2.startsWith("+91")) //$NON-NLS-1$
                                        {
                                            number2 = number2.substring(3);
                                        }

                                        if (number.equalsIgnoreCase(number2))
                                        {
                                            isNotContain = false;

                                            // A match takes its id and coordinates from the
                                            // server, and its name and unmodified number from the
                                            // phone book.
                                            mConstactListUsers = new ConstactListUsers2(serverReturnPhoneNumberList.get(j).getId(), serverReturnPhoneNumberList.get(j).getLatitude(), serverReturnPhoneNumberList.get(j).getLongitude(), listMap.get(i).get("name"), //$NON-NLS-1$
                                                                                        listMap.get(i).get("phoneno"), false); //$NON-NLS-1$

                                        }
                                    }
                                }

                                if (isNotContain)
                                {
                                    // Unmatched contacts are stored with id "-1" and zero
                                    // coordinates; runAfterServiceRun leaves them out of the list.
                                    mConstactListUsers = new ConstactListUsers2("-1", "0.0", "0.0", //$NON-NLS-1$
                                            listMap.get(i).get("name"), listMap.get(i).get("phoneno") //$NON-NLS-1$
                                            , false);
                                }

                                listOfAllContact.add(mConstactListUsers);
                            }// end of for loop for allphone num

                            for (int i = 0; i < listOfAllContact.size(); i++)
                            {
                                for (int j = 0; j < listOfSelected.size(); j++)
                                {
                                    // Any merged entry whose id equals a previously selected
                                    // contact's id is replaced by the stored selected object.
                                    if (listOfAllContact.get(i).getId().equals(listOfSelected.get(j).getId()))
                                    {
                                        listOfAllContact.set(i, listOfSelected.get(j));
                                    }

                                }
                            }

                            // The old contacts are deleted and replaced wholesale by the merged
                            // list.
                            dataStoreHelper.deleteAllUsers2();
                            dataStoreHelper.saveAllUser2(listOfAllContact);

                            // handler2 rebuilds the list on the main thread from what was just
                            // saved.
                            message.obj = "gotomycontact"; //$NON-NLS-1$

                            handler2.sendMessage(message);

                        }
                        else
                        // server response could not be parsed
                        {
                            // The store is left untouched here, so the rebuilt list shows the
                            // previously saved contacts.
                            message.obj = "error_contact"; //$NON-NLS-1$
                            handler2.sendMessage(message);
                        }
                    }
                    else
                    // server connection error
                    {
                        message.obj = "error_contact";//$NON-NLS-1$
                        handler2.sendMessage(message);
                    }

                }// End of IF there is any contact present in phone book
                else
                // no contacts: close the loading dialog and show the empty list
                {
                    message.obj = "gotomycontact"; //$NON-NLS-1$
                    handler2.sendMessage(message);
                }

            }// end of run

        };

        mThread.start();
    }

    /**
     * Fetching the contacts from the phone book
     */
    private Cursor getContacts()
    {
        // Phone data rows are one per number, so a contact with two numbers becomes two entries.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Leaves out rows whose number is an empty string.
        String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + "!=''"; //$NON-NLS-1$ 

        // Sorted by display name in the device locale's collation, ascending.
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"; //$NON-NLS-1$

        // Not managed by the activity: the loading thread closes it.
        Cursor cr = getContentResolver().query(uri, null, selection, null, sortOrder);

        return cr;

    }

    /**
     * Customized Map comparator
     */
    class MapComparator implements Comparator<Map<String, String>>
    {
        /**
         * The map key whose values decide the order.
         */
        private final String key;

        public MapComparator(String key)
        {
            this.key = key;
        }

        /**
         * Uses String's natural, case-sensitive order. The first map must hold a non-null value
         * for the key, or compareTo throws NullPointerException.
         */
        public int compare(Map<String, String> first, Map<String, String> second)
        {

            String firstValue = first.get(this.key);
            String secondValue = second.get(this.key);
            return firstValue.compareTo(secondValue);
        }
    }

    /**
     * Run after acquiring contact from service/mobile
     */
    private void runAfterServiceRun()
    {
        // Both lists are cleared together so repeated rebuilds do not append duplicates and their
        // indices stay aligned.
        booleanList.clear();

        listOfMaps.clear();

        // Always rereads the store, so it shows whatever the last fetch saved.
        constactListUsers = dataStoreHelper.fetchAllUsers2();

        if (constactListUsers != null)
        {

            for (ConstactListUsers2 constactListUsers2 : constactListUsers)
            {

                // Skips contacts the server did not recognise.
                if (!constactListUsers2.getId().equalsIgnoreCase("-1")) 
                {
                    // Skips any number that contains the user's own saved number, so the user
                    // cannot pick themselves; the check is by containment, not equality.
                    if (!constactListUsers2.getMobileNumber().contains(myPreferences.getPhoneno()))
                    {
                        // Pre-ticks the row whose number equals the saved selected phone, ignoring
                        // case; more than one row can match here.
                        if ((myPreferences.getNewselectedwhereruidPhone()).equalsIgnoreCase(constactListUsers2.getMobileNumber())) 
                        {
                            booleanList.add(true);
                        }
                        else
                        {
                            booleanList.add(false);
                        }
                        // map to list
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", constactListUsers2.getName()); //$NON-NLS-1$ 
                        map.put("id", constactListUsers2.getId()); //$NON-NLS-1$
                        map.put("phone", constactListUsers2.getMobileNumber()); //$NON-NLS-1$
                        listOfMaps.add(map);

                    }
                }
            }
        }

        // Shows the "no one" text when nothing passed the filters.
        if (listOfMaps.size() == 0)
        {
            noOneInList.setVisibility(View.VISIBLE);
        }

        intiComponents();

    }

    ///////////BaseAdapter starts////////
    private class ContactAdapter extends BaseAdapter
    {
        private Context                    context;
        private int                        index = 0;
        private ArrayList<CheckBox>        allCheckbox;
        private LayoutInflater             inflater;
        
        public ContactAdapter(Context context)
        {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            allCheckbox = new ArrayList<CheckBox>();
        }

        @Override
        public int getCount()
        {
            // Row count follows listOfMaps, which must stay the same length as booleanList or
            // getView goes out of bounds.
            return listOfMaps.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself; rows are read by index, not by item.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            String newId = listOfMaps.get(position).get(IDKEY).trim();
            String currentId = id;
            // Inflates a new row on every call.
            View view = inflater.inflate(R.layout.mycontactlistadapter2, parent, false);

            TextView name = (TextView) view.findViewById(R.id.textView1_name);
            TextView phno = (TextView) view.findViewById(R.id.textView2_ph);

            ImageView checkBox = (ImageView) view.findViewById(R.id.checkbox);

            // Chooses the ticked or unticked drawable from booleanList at this row's index.
            if (booleanList.get(position))
            {

                checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.cheked));

            }
            else
            {
                checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.uncheck));
            }

            name.setText(listOfMaps.get(position).get(NAMEKEY));
            phno.setText(listOfMaps.get(position).get(PHONEKEY));

            return view;
        }
    }

    //////// BaseAdapter ends/////////////

    /**
     * Handler for the result of the contact fetch
     */
    Handler handler2   = new Handler()
    {

        // The Handler is created with the activity on the main thread, so this runs there. Both
        // results close the dialog and rebuild the list; the error path also shows a network-error
        // toast.
        @Override
        public void handleMessage(Message msg)
        {

            // These strings must match exactly the ones the fetch thread puts in msg.obj; any
            // other value is ignored.
            if (msg.obj.equals("gotomycontact")) //$NON-NLS-1$
            {
                if(dialog!=null)
        		{
        			dialog.dismiss();
        			dialog=null;
        		}
                runAfterServiceRun();
            }
            else if (msg.obj.equals("error_contact")) //$NON-NLS-1$
            {
                if(dialog!=null)
        		{
        			dialog.dismiss();
        			dialog=null;
        		}
                // After a failed fetch the list is rebuilt from the unchanged store, so older
                // contacts stay usable.
                runAfterServiceRun();
                Toast.makeText(TrackLocationContactList.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
            }

        }
    };

}
