/*
 * Lists the phone's contacts, lets the user search and select them, and sends the selection as one
 * framed byte buffer to a Bluetooth device while a progress dialog is shown. Setup runs only after
 * contacts permission is granted, and it must run initView before initListener, because
 * initListener uses the parser, the comparator and the map that initView creates. The selection
 * lives in contactsMap, keyed by index in sourceDateList, and the tag on tv_select records whether
 * select-all is active. ContactsPersionNum encodes the map into array. The dialog's OK button
 * hands the buffer to ContactPersionPushManager, and mOnSuccess controls whether progress and
 * success callbacks reach the UI.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellero.here.utils.contactsutil.CharacterParser;
import com.sellero.here.utils.contactsutil.PhoneDto;
import com.sellero.here.utils.contactsutil.PhoneUtil;
import com.sellero.here.utils.contactsutil.PinyinComparator;
import com.sellero.shere.R;
import com.sellero.views.VwDialogContacts;
import com.sellero.views.Vw_ContactsAdapter;
import com.sellero.views.Vw_Toast;
import com.selvalio.smart.ContactPersionPushManager;
import com.selvalio.smart.L4M;
import com.lib.tjd.permission.tjdImpl.permission.ActivityPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.lib.tjd.permission.tjdImpl.ui.CheckPermissionActivity;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactsActivity extends CheckPermissionActivity implements View.OnClickListener {
    private final static String TAG = "ContactsActivity";
    public Activity mActivity;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private VwDialogContacts mVwDialogContacts;

    private DecimalFormat decimalFormat;
    private EditText mEd_search;
    private ImageButton mBtn_left;

    private Button btn_right;
    private ListView lv_bt_comm;
    private RelativeLayout mSelect_layout;
    private RelativeLayout mImport_layout;
    private TextView tv_select;
    /**
     * Last transfer percentage from OnProgress, for example 50.0 for half the bytes sent; reset to
     * 0 on success.
     */
    private float mProgress = 0.0f;

    /**
     * Set only when OK is pressed with a built buffer; progress updates and the success toast are
     * ignored while it is false, and both success and onDestroy clear it.
     */
    private boolean mOnSuccess = false;

    private Vw_ContactsAdapter mAdapter;
    /**
     * A LinkedHashMap keeps insertion order, so the record numbers written by ContactsPersionNum
     * follow the order in which contacts were selected.
     */
    private Map<Integer, PhoneDto> contactsMap;
    private List<PhoneDto> phoneDtoList;
    private List<PhoneDto> sourceDateList;
    /**
     * Built by ContactsPersionNum; the dialog's OK handler pushes only when this is non-null.
     */
    private byte[] array = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        mActivity = this;

        //Determine whether permission is obtained
        ActivityPermissionManager.requestContactsPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean result) {
                if (result) {
                    init();
                } else {// stop operation
                    finish();
                }
            }

            @Override
            public void onDisagree() {// stop operation
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mOnSuccess = false;
        if ((mVwDialogContacts != null) && mVwDialogContacts.isShowing()) {
            mVwDialogContacts.dismiss();
        }
        super.onDestroy();
        unReceiver();
        // Clears the BTManager IO callback, as is also done right before each push starts.
        BTManager.Me().SetOnIOCallback(0, null, null);
    }

    /**
     * initView must come first, since the listeners and the list loading below use the views, the
     * contactsMap, the characterParser and the pinyinComparator it creates.
     */
    private void init() {
        initView();
        initReceiver();
        initListener();
    }

    /**
     * init listener
     */
    private void initListener() {
        //input search
        mEd_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter data based on input values
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        //Load the phone contacts
        PhoneUtil phoneUtil = new PhoneUtil(ContactsActivity.this);
        phoneDtoList = phoneUtil.getPhonesList();
        // filledData reads phoneDtoList, so the contacts must be loaded before this call.
        sourceDateList = filledData();
        //item click
        AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Take care of the need to change checkBox here
                Vw_ContactsAdapter.ViewHolder holder = (Vw_ContactsAdapter.ViewHolder) view.getTag();
                holder.tvCb.toggle(); //Control the state of the CheckBox
                boolean isCkecked = holder.tvCb.isChecked(); //Get the current state of CheckBox
                // The adapter's shared selection map is keyed by list position, unlike
                // contactsMap, which is keyed by the item's index in sourceDateList.
                Vw_ContactsAdapter.getIsSelected().put(position, isCkecked); //Update data source data element status
                Log.i(TAG, "isCkecked--->:" + position + "--" + isCkecked);

                // The key is the item's index in sourceDateList. Only name, number and position
                // are copied into the selection.
                int key = sourceDateList.indexOf(mAdapter.getItem(position));
                if (isCkecked) {
                    PhoneDto contactsBean = new PhoneDto();
                    contactsBean.setName(((PhoneDto) mAdapter.getItem(position)).getName());
                    contactsBean.setTelPhone(((PhoneDto) mAdapter.getItem(position)).getTelPhone());
                    // The stored position is the adapter position, not the map key.
                    contactsBean.setPosition(position);
                    contactsMap.put(key, contactsBean);
                } else {
                    contactsMap.remove(key);
                }
            }
        };
        // Sort according to a-z
        Collections.sort(sourceDateList, pinyinComparator);
        mAdapter = new Vw_ContactsAdapter(this, sourceDateList);
        lv_bt_comm.setAdapter(mAdapter);
        lv_bt_comm.setOnItemClickListener(mListener);
    }

    /**
     * init View
     */
    private void initView() {
        Locale locale = Locale.US;
        // Sets the default locale for the whole process; OnProgress formats with
        // Locale.getDefault(), so it then gets a dot as the decimal separator.
        Locale.setDefault(locale);

        //Hashmap saves contact communication list data
        contactsMap = new LinkedHashMap<>();
        decimalFormat = new DecimalFormat("0.00");

        mBtn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        lv_bt_comm = (ListView) findViewById(R.id.lv_bt_comm);
        mSelect_layout = (RelativeLayout) findViewById(R.id.Select_layout);
        mImport_layout = (RelativeLayout) findViewById(R.id.Import_layout);

        mEd_search = (EditText) findViewById(R.id.ed_search);

        tv_select = (TextView) findViewById(R.id.select_text);

        // select-all label and click events
        tv_select.setText(getResources().getString(R.string.strId_select_all));
        // The tag holds a Boolean, where false means select-all is not active; both select
        // handlers cast it back to Boolean.
        tv_select.setTag(false);
        mBtn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        mSelect_layout.setOnClickListener(this);
        mImport_layout.setOnClickListener(this);

        //  Instantiated obtains characterParser pinyinComparator object
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }


    /**
     * Click event monitoring
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Return
            case R.id.btn_left:
                mActivity.finish();
                break;

            // Contact import
            case R.id.Import_layout:
                ContactsPersionNum();
                break;

            // Select all
            case R.id.Select_layout:
                ContactsPersionSelect();
                break;
        }
    }

    /**
     * Get a list of sorted communications
     */
    private List<PhoneDto> filledData() {
        // Builds new PhoneDto copies that hold only the name, the number and a sort letter. Each
        // call returns fresh objects, so no selection state set on earlier objects carries over.
        List<PhoneDto> mContactsList = new ArrayList<>();
        for (int i = 0; i < phoneDtoList.size(); i++) {
            PhoneDto contactsBean = new PhoneDto();
            contactsBean.setName(phoneDtoList.get(i).getName());
            contactsBean.setTelPhone(phoneDtoList.get(i).getTelPhone());
            // name by pinyin
            String pinyin = characterParser.getSelling(phoneDtoList.get(i).getName());
            // getSelling must return at least one character, because substring(0, 1) needs it.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // decided using string The first letter of the regular expression
            if (sortString.matches("[A-Z]")) {
                contactsBean.setSortLetters(sortString.toUpperCase());
            } else {
                contactsBean.setSortLetters("#");
            }
            mContactsList.add(contactsBean);
        }
        return mContactsList;
    }

    /**
     * Filter data based on input values
     */
    private void filterData(String filterStr) {
        List<PhoneDto> filterDateList = new ArrayList<>();
        // For an empty filter the full sourceDateList itself is shown, and the sort below then
        // reorders it in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (PhoneDto sortModel : sourceDateList) {
                String name = sortModel.getName();
                // A contact matches if its name contains the filter anywhere, ignoring case, or if
                // its pinyin starts with it. For example, "li" matches "Alice" through the name
                // test.
                if (name.toUpperCase().indexOf(
                        filterStr.toString().toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // sort a-z
        Collections.sort(filterDateList, pinyinComparator);
        mAdapter.UpdateListView(filterDateList);
    }

    /**
     * Unselect the Contact Link
     */
    private void ContactsPersionUnSelect() {
        // Acts only when select-all is active. It clears the selection and rebuilds the list and
        // adapter from phoneDtoList. ContactsPersionNum calls it when more than 50 contacts are
        // selected.
        if ((Boolean) tv_select.getTag()) {
            // select all
            tv_select.setText(getResources().getString(R.string.strId_select_all));
            tv_select.setTag(false);
            for (int j = 0; j < sourceDateList.size(); j++) {
                if (sourceDateList.get(j).isIscheck()) {
                    sourceDateList.get(j).setIscheck(false);
                } else {
                    sourceDateList.get(j).setIscheck(true);
                }
            }
            contactsMap.clear();

            // Replacing the list with fresh copies, and the adapter with a new one, drops every
            // check flag set above.
            sourceDateList = filledData();
            // Sort according to a-z
            Collections.sort(sourceDateList, pinyinComparator);
            mAdapter = new Vw_ContactsAdapter(this, sourceDateList);
            lv_bt_comm.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Contact selection
     */
    private void ContactsPersionSelect() {
        // The first click selects everything, and the next click undoes it, switching the label
        // and tag each time.
        if (!(Boolean) tv_select.getTag()) {
            //  Select All Cancel
            tv_select.setText(getResources().getString(R.string.strId_select_all_cancel));
            tv_select.setTag(true);
            for (int j = 0; j < sourceDateList.size(); j++) {
                sourceDateList.get(j).setIscheck(true);
            }
            for (int j = 0; j < sourceDateList.size(); j++) {
                // These are the list's own objects rather than copies, unlike the item-click
                // handler; key j matches that handler's index-in-sourceDateList scheme.
                PhoneDto contactsBean = sourceDateList.get(j);
                contactsBean.setName(contactsBean.getName());
                contactsBean.setTelPhone(contactsBean.getTelPhone());
                contactsBean.setPosition(j);
                contactsMap.put(j, contactsBean);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // select all
            tv_select.setText(getResources().getString(R.string.strId_select_all));
            tv_select.setTag(false);
            for (int j = 0; j < sourceDateList.size(); j++) {
                if (sourceDateList.get(j).isIscheck()) {
                    sourceDateList.get(j).setIscheck(false);
                } else {
                    sourceDateList.get(j).setIscheck(true);
                }
            }
            contactsMap.clear();
            sourceDateList = filledData();
            // Sort according to a-z
            Collections.sort(sourceDateList, pinyinComparator);
            mAdapter = new Vw_ContactsAdapter(this, sourceDateList);
            lv_bt_comm.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     *  Contact communication pop-up window
     */
    private void ContactsPersionDialog(final int basesize) {
        // The dialog cannot be cancelled by the user, so it closes only through dismiss calls on
        // StartNo, on connection changes or in onDestroy. OK pushes only if a buffer exists, and
        // setting pushType 0 is what lets OnSucc react.
        mVwDialogContacts = new VwDialogContacts(mActivity, getResources().getString(R.string.strId_communication));
        mVwDialogContacts.setOnOKClickListener(new VwDialogContacts.OnOKClickListener() {
            @Override
            public void click() {
                if (array != null) {
                    mOnSuccess = true;
                    ContactPersionPushManager.pushType = 0;
                    ContactsPersionPush(array, basesize);
                }
            }
        });
        mVwDialogContacts.setCancelable(false);
        mVwDialogContacts.show();
    }

    /**
     *  Contact numbers
     */
    private void ContactsPersionNum() {
        // Frame layout: "{*$#", then for each contact "[@", a one-byte index, the name bytes, "%&"
        // and the number bytes, then "#$*}". For example, one contact "Al" with number "12 3"
        // gives 4 + (3 + 2 + 2 + 3) + 4 = 18 bytes, and p ends at 18.
        if (contactsMap != null && contactsMap.size() > 0) {
            // Up to 50 contacts are sent; above that a toast is shown and select-all is undone.
            if (contactsMap.size() <= 50) {
                // A fixed 1 MiB buffer; only the first p bytes are meaningful, and that length is
                // passed on as basesize.
                array = new byte[1 * 1024 * 1024];
                array[0] = '{';
                array[1] = '*';
                array[2] = '$';
                array[3] = '#';
                int number = 0;
                int p = 4;
                for (int key : contactsMap.keySet()) {
                    PhoneDto phoneDto = contactsMap.get(key);
                    Log.i(TAG, "name," + phoneDto.getName() + ",telphone," + phoneDto.getTelPhone());

                    array[p++] = '[';
                    array[p++] = '@';
                    // The running record index is written as a single byte, so with the 50-contact
                    // limit it stays between 0 and 49.
                    array[p++] = (byte) number;
                    // getBytes() without arguments encodes with the platform default charset.
                    byte[] nameByte = phoneDto.getName().getBytes();
                    for (int i = 0; i < nameByte.length; i++) {
                        array[i + p] = nameByte[i];
                    }
                    p = p + nameByte.length;
                    array[p++] = '%';
                    array[p++] = '&';
                    // Spaces are removed, so "138 0000" is sent as "1380000".
                    byte[] telPhoneByte = phoneDto.getTelPhone().replace(" ", "").getBytes();
                    for (int i = 0; i < telPhoneByte.length; i++) {
                        array[i + p] = telPhoneByte[i];
                    }
                    p = p + telPhoneByte.length;
                    number++;
                }
                array[p++] = '#';
                array[p++] = '$';
                array[p++] = '*';
                array[p++] = '}';
                // At this point p is the total frame length, which the dialog later passes to the
                // push as its size.
                ContactsPersionDialog(p);
                Log.i(TAG, "ContactsPersionNum--->num," + contactsMap.size() + "--size," + p);
            } else {
                Vw_Toast.makeText(getResources().getString(R.string.strId_contact_num)).show();
                //Unselecting contacts
                ContactsPersionUnSelect();
            }
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_contact_no)).show();
        }
    }

    /**
     * Phone list push
     */
    private void ContactsPersionPush(final byte[] data, final int basesize) {

        BTManager.Me().SetOnIOCallback(0, null, null);
        new ContactPersionPushManager(mActivity).startContactPush(data, basesize, new ContactPersionPushManager.OnContactPushListener() {
            @Override
            public void OnStart(String result) {
                // "StartNo" shows a toast and closes the dialog on the UI thread; "StartCan" is
                // only logged.
                if (result.equals("StartCan")) {
                    Log.w(TAG, "ContactsPush Can--->");
                } else if (result.equals("StartNo")) {
                    Log.w(TAG, "ContactsPush No--->");
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_no_contact_push)).show();
                            mVwDialogContacts.dismiss();
                        }
                    });
                }
            }

            @Override
            public void OnErr(String result, String value) {
                // Only "Connect" errors are handled; "ConnectLater" and any unknown value show
                // nothing.
                if (result.equals("Connect")) {
                    switch (value) {
                        case "ConnectLater":
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                    }
                }
            }

            @Override
            public void OnProgress(int basesize, int size) {

                // Percentage sent: with basesize 18 and size 9, this gives 9 / 18 * 100 = 50.0.
                float progress = (float) size * 1 / basesize * 100;
                String length = String.format(Locale.getDefault(),"%s", progress);
                // Replacing any comma ensures that parseFloat receives a dot decimal separator.
                length = length.replace(",", ".");
                mProgress = Float.parseFloat(length);
                // Progress reaches the dialog only during a push started from OK while the dialog
                // is still showing.
                if (mOnSuccess && (mVwDialogContacts != null) && mVwDialogContacts.isShowing()) {
                    mVwDialogContacts.setProgress(mProgress);

                }
            }

            @Override
            public void OnFail(String result) {
                Log.w(TAG, "ContactsPushFail--->");
            }

            @Override
            public void OnSucc(String result) {
                // Handles only pushes started from the dialog (pushType 0). Clearing mOnSuccess
                // means the toast appears once for each OK click. The toast is posted to the UI
                // thread, like the StartNo handling.
                if (ContactPersionPushManager.pushType == 0) {
                    if (mOnSuccess) {
                        Log.w(TAG, "ContactsPushSucc--->");
                        mOnSuccess = false;
                        mProgress = 0.00f;
                        // Prompt the user the information
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Vw_Toast.makeText(getString(R.string.strId_contact_succ)).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Registered broadcast
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Any non-null broadcast value triggers a connection check; null values are ignored.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(final String TAG, String value) {
            if (value == null) {
                return;
            }
            isConnect();

        }
    };

    /**
     * Only flag 2 leaves an open dialog untouched; any other state resets its progress bar and
     * then dismisses it.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) { //Restore connection
            if ((mVwDialogContacts != null) && mVwDialogContacts.isShowing()) {
                mVwDialogContacts.customProgressBarDefault();
                mVwDialogContacts.dismiss();
            }
        } else if (L4M.Get_Connect_flag() != 2) { // any state other than 1 and 2 closes the dialog as well
            if ((mVwDialogContacts != null) && mVwDialogContacts.isShowing()) {
                mVwDialogContacts.customProgressBarDefault();
                mVwDialogContacts.dismiss();
            }
        }
    }
}
