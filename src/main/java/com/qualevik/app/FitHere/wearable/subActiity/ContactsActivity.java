/*
 * Lets the user pick phone contacts and push them to a connected wearable over Bluetooth. Once
 * READ_CONTACTS is granted, init binds the views, registers a Bluetooth state receiver and loads
 * the contacts. Each contact is copied with a pinyin sort letter into sourceDateList, which is
 * sorted and shown by the adapter. Row clicks and select-all keep contactsMap, keyed by each
 * contact's index in sourceDateList, in step with the ticks. Import encodes up to 50 chosen
 * contacts into a framed byte buffer, and the dialog's OK button pushes it, with progress and
 * result reported back to the dialog.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.Manifest;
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

import com.selvalio.smart.ContactPersionPushManager;
import com.selvalio.smart.L4M;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.contactsutil.CharacterParser;
import com.qualevik.app.FitHere.utils.contactsutil.PhoneDto;
import com.qualevik.app.FitHere.utils.contactsutil.PhoneUtil;
import com.qualevik.app.FitHere.utils.contactsutil.PinyinComparator;
import com.qualevik.app.FitHere.views.VwDialogContacts;
import com.qualevik.app.FitHere.views.Vw_ContactsAdapter;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used as the context for the dialog, the receiver, the push manager and
     * finish().
     */
    public Activity mActivity;
    private static final String TAG = "ContactsActivity";
    private ListView lv_bt_comm;
    /**
     * Kept in insertion order, which is the order contacts are encoded on import. Row clicks store
     * copies, while select-all stores the list's own objects.
     */
    private Map<Integer, PhoneDto> contactsMap;
    /**
     * Contacts as read from PhoneUtil; filledData rebuilds sourceDateList from these whenever the
     * ticks must be reset.
     */
    private List<PhoneDto> phoneDtoList;
    private List<PhoneDto> sourceDateList;
    private Vw_ContactsAdapter mAdapter;
    private RelativeLayout mSelect_layout;
    private RelativeLayout mImport_layout;
    private EditText mEd_search;
    private TextView tv_select;
    private ImageButton mBtn_left;
    private Button btn_right;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private DecimalFormat decimalFormat;
    private VwDialogContacts mVwDialogContacts;
    /**
     * Percentage from 0 to 100 taken from the latest push progress callback.
     */
    private float mProgress = 0F;
    /**
     * Set when OK starts a push; progress updates and the success toast are shown only while it is
     * true.
     */
    private boolean mOnSuccess = false ;
    /**
     * Encoded payload built by ContactsPersionNum; it stays null until the first import, and OK
     * does nothing while it is null.
     */
    private byte[] array = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        mActivity = this;

        // init runs only on a grant; a refusal or disagreement finishes the activity before any
        // view or list is set up.
        TJDPermissionInfo permissionStencilInfo = createPermissionStencilInfo();
        permissionStencilInfo.setMessage(getResources().getString(R.string.contacts_permission_for_sync));
        permissionStencilInfo.setPermissionGroup(Manifest.permission.READ_CONTACTS);
        basePermissionService.setTjdPermissionInfo(permissionStencilInfo);
        ActivityPermissionManager.requestPermission(basePermissionService, ContactsActivity.this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isAllow) {
                if(isAllow) {
                    init();
                }else {
                    ContactsActivity.this.finish();
                }
            }

            @Override
            public void onDisagree() {
                ContactsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first keeps late progress or success callbacks from touching the
        // dialog or showing a toast.
        mOnSuccess = false;
        if (mVwDialogContacts != null && mVwDialogContacts.isShowing()) {
            mVwDialogContacts.dismiss();
        }
        super.onDestroy();
        unReceiver();
        // Clears the BTManager IO callback, just as ContactsPersionPush does before it starts a
        // push.
        BTManager.getInstance().SetOnIOCallback(0,null,null);
    }
    /**
     * initView must run first, because initListener uses the views, the parser and the comparator
     * it creates.
     */
    private void init(){
        initView();
        initReceiver();
        initListener();
    }

    private void initListener() {
        mEd_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters from the full sourceDateList, not from the previously
                // filtered rows.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // phoneDtoList has to be filled before filledData, which reads it.
        phoneDtoList = new PhoneUtil(ContactsActivity.this).getPhonesList();
        sourceDateList = filledData();

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Vw_ContactsAdapter.ViewHolder holder = (Vw_ContactsAdapter.ViewHolder) view.getTag();
                holder.tvCb.toggle();
                Boolean isCkecked = holder.tvCb.isChecked();
                // The position is the row in the list currently shown, which may be a filtered
                // subset. contactsMap is keyed by the contact's place in sourceDateList, as select
                // all keys it, and holds a copy of the name and number; the contact keeps its tick
                // for the next search.
                Vw_ContactsAdapter.getIsSelected().put(position, isCkecked);
                ((PhoneDto) mAdapter.getItem(position)).setIscheck(isCkecked);
                int key = sourceDateList.indexOf(mAdapter.getItem(position));
                Log.i(TAG, "isCkecked--->:" + position + "--" + isCkecked);
                // Ticking the same contact again overwrites its entry under the same key, so the
                // map never holds a contact twice.
                if(isCkecked) {
                    PhoneDto phoneDto = new PhoneDto();
                    phoneDto.setName(((PhoneDto) mAdapter.getItem(position)).getName());
                    phoneDto.setTelPhone(((PhoneDto) mAdapter.getItem(position)).getTelPhone());
                    phoneDto.setPosition(key);
                    contactsMap.put(key, phoneDto);
                }else {
                    contactsMap.remove(key);
                }
            }
        };
        // Sorting before binding makes the row order and the sourceDateList indices used as map
        // keys both follow the sort letters.
        Collections.sort(sourceDateList, pinyinComparator);
        mAdapter = new Vw_ContactsAdapter(this, sourceDateList);
        lv_bt_comm.setAdapter(mAdapter);
        lv_bt_comm.setOnItemClickListener(onItemClickListener);
    }

    private void initView() {
        contactsMap = new LinkedHashMap<>();
        decimalFormat = new DecimalFormat("0.00");
        mBtn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        lv_bt_comm = findViewById(R.id.lv_bt_comm);
        mSelect_layout = findViewById(R.id.Select_layout);
        mImport_layout = findViewById(R.id.Import_layout);
        mEd_search = findViewById(R.id.ed_search);
        tv_select = findViewById(R.id.select_text);
        tv_select.setText(getResources().getString(R.string.strId_select_all));
        // The tag holds the select-all state as a Boolean; the select handlers cast it, so it must
        // be set before any click. False means select-all is off.
        tv_select.setTag(false);
        mBtn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        mSelect_layout.setOnClickListener(this);
        mImport_layout.setOnClickListener(this);
        //获取字符
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.Select_layout:
                ContactsPersionSelect() ;
                break;
            case R.id.Import_layout:
                ContactsPersionNum();
                break;
            default:
                break;
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<PhoneDto> filledData() {
        // Each call makes fresh copies, so every returned contact starts unticked. The sort letter
        // is the uppercased first pinyin letter, or "#" when the pinyin is empty or not A to Z.
        // For example, pinyin "zhang" gives "Z" and pinyin "1abc" gives "#".
        List<PhoneDto> mSortList = new ArrayList<PhoneDto>();

        for (int i = 0; i < phoneDtoList.size(); i++) {
            PhoneDto phoneDto = new PhoneDto();
            phoneDto.setName(phoneDtoList.get(i).getName());
            phoneDto.setTelPhone(phoneDtoList.get(i).getTelPhone());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(phoneDtoList.get(i).getName());
            // An empty pinyin would make substring(0, 1) throw, so it goes straight to "#".
            String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                phoneDto.setSortLetters(sortString.toUpperCase());
            } else {
                phoneDto.setSortLetters("#");
            }

            mSortList.add(phoneDto);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // A contact matches when its name contains the query, ignoring case, or when its pinyin
        // starts with it. For example, the query "li" matches "Alice" by name and a contact whose
        // pinyin is "LIMING" by pinyin.
        List<PhoneDto> filterDateList = new ArrayList<PhoneDto>();

        if (TextUtils.isEmpty(filterStr)) {
            // Here the list is sourceDateList itself, so the sort below acts on the master list.
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (PhoneDto sortModel : sourceDateList) {
                String name = sortModel.getName();
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The rows change, so the ticks are shown from the contacts' own flags.
        Vw_ContactsAdapter.getIsSelected().clear();
        mAdapter.UpdateListView(filterDateList);
    }

    /**
     * 全不选
     */
    private void ContactsPersionUnSelect() {
        // Acts only while select-all is on. Contacts ticked one by one are left as they are when
        // select-all was never used.
        if ((boolean)tv_select.getTag() == true) {
            tv_select.setText(getResources().getString(R.string.strId_select_all));
            tv_select.setTag(false);
            // 选中状态的切换
            for (int i = 0; i < sourceDateList.size(); i++) {
                if (sourceDateList.get(i).isIscheck()) {
                    sourceDateList.get(i).setIscheck(false);
                } else {
                    sourceDateList.get(i).setIscheck(true);
                }
            }
            contactsMap.clear();
            // The rebuild gives fresh, unticked copies in a new list object, so a new adapter is
            // bound to show it.
            Collections.sort(sourceDateList = filledData(), pinyinComparator);
            mAdapter = new Vw_ContactsAdapter(this, sourceDateList);
            lv_bt_comm.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 全选
     */
    private void ContactsPersionSelect() {
        // Toggles select-all. Turning it on ticks every contact in sourceDateList, even one hidden
        // by the current search, and replaces any row-click entries that have the same keys.
        if ((boolean)tv_select.getTag() == false) {

            tv_select.setText(getResources().getString(R.string.strId_select_all_cancel));
            tv_select.setTag(true);
            for (int i = 0; i < sourceDateList.size(); i++) {
                sourceDateList.get(i).setIscheck(true);
            }
            for (int i = 0; i < sourceDateList.size(); i++) {
                PhoneDto phoneDto = sourceDateList.get(i);
                phoneDto.setName(phoneDto.getName());
                phoneDto.setTelPhone(phoneDto.getTelPhone());
                // The position equals the map key, just as row clicks set it.
                phoneDto.setPosition(i);
                contactsMap.put(i, phoneDto);
            }
            mAdapter.notifyDataSetChanged();
        }else {
            tv_select.setText(getResources().getString(R.string.strId_select_all));
            tv_select.setTag(false);
            // 选中状态的切换
            for (int i = 0; i < sourceDateList.size(); i++) {
                if (sourceDateList.get(i).isIscheck()) {
                    sourceDateList.get(i).setIscheck(false);
                } else {
                    sourceDateList.get(i).setIscheck(true);
                }
            }
            contactsMap.clear();
            Collections.sort(sourceDateList = filledData(), pinyinComparator);
            mAdapter = new Vw_ContactsAdapter(this, sourceDateList);
            lv_bt_comm.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * basesize is the payload length inside the buffer. The dialog cannot be cancelled, so it
     * closes only through dismiss, which is called on a refused start, on connection events or in
     * onDestroy.
     */
    private void ContactsPersionDialog(final int basesize) {
        mVwDialogContacts = new VwDialogContacts(mActivity, getResources().getString(R.string.strId_communication));
        mVwDialogContacts.setOnOKClickListener(new VwDialogContacts.OnOKClickListener() {
            @Override
            public void click() {
                if (array != null) {
                    mOnSuccess = true;
                    // pushType 0 marks this push, so that OnSucc reacts only to pushes started
                    // from this button.
                    ContactPersionPushManager.pushType = 0 ;
                    ContactsPersionPush(array,basesize);
                }
            }
        });
        mVwDialogContacts.setCancelable(false);
        mVwDialogContacts.show();
    }

    /**
     * Builds the payload. The header is '{', '*', '$', '#'. Each contact adds '[', '@', its index
     * byte, the name bytes, '%', '&' and the phone bytes with spaces removed. The trailer is '#',
     * '$', '*', '}'. For example, one contact named "Ann" with phone "12 3" gives 4 + (3 + 3 + 2 +
     * 3) + 4 = 19 bytes.
     */
    private void ContactsPersionNum() {

        if(contactsMap!=null&&contactsMap.size()>0) {
            // With more than 50 selected, a toast is shown and the selection is cleared only if
            // select-all is on.
            if(contactsMap.size()<=50){
                array = new byte[1024*1024];
                array[0] = '{';
                array[1] = '*';
                array[2] = '$';
                array[3] = '#';
                int len = 4;
                int i = 0 ;
                for (int k : contactsMap.keySet()) {
                    PhoneDto phoneDto = contactsMap.get(k);
                    Log.i(TAG,"name,"+phoneDto.getName()+",telphone,"+phoneDto.getTelPhone());

                    array[len++] = '[';
                    array[len++] = '@';
                    // The index byte is the running encoding counter starting at 0, not the map
                    // key.
                    array[len++] =(byte)i;

                    // getBytes uses the platform default charset, which is UTF-8 on Android, so a
                    // Chinese character takes 3 bytes.
                    byte[] name = phoneDto.getName().getBytes();
                    for (int j = 0; j < name.length; j++) {
                        array[len + j] = name[j];
                    }
                    len += name.length;
                    array[len++] = '%';
                    array[len++] = '&';

                    byte[] telPhone = phoneDto.getTelPhone().replace(" ","").getBytes();
                    for (int j = 0; j < telPhone.length; j++) {
                        array[len + j] = telPhone[j];
                    }
                    len += telPhone.length;
                    i++;
                }

                array[len++] = '#';
                array[len++] = '$';
                array[len++] = '*';
                array[len++] = '}';
                // The rest of the 1 MiB buffer is unused; basesize tells the push manager where
                // the payload ends.
                final int basesize = len ;
                // This only shows the dialog. The push starts when the user presses OK.
                ContactsPersionDialog(basesize);
                Log.i(TAG,"ContactsPersionNum--->num,"+contactsMap.size()+"--size,"+basesize);
            }else {

                Vw_Toast.makeText(getResources().getString(R.string.strId_contact_num)).show();
                ContactsPersionUnSelect();
            }
        }else{
            Vw_Toast.makeText(getResources().getString(R.string.strId_contact_no)).show();
        }
    }


    /**
     * Clears the BTManager IO callback and then starts a push with listeners. Errors tagged
     * "Connect" show a toast for the known codes, and a refused start shows a toast and closes the
     * dialog. Progress feeds the dialog, and success shows a toast once.
     */
    private void ContactsPersionPush(byte[] array, int basesize) {
        BTManager.getInstance().SetOnIOCallback(0,null,null);
        ContactPersionPushManager mContactPushManager= new ContactPersionPushManager(mActivity);
        mContactPushManager.startContactPush(array, basesize,
                new ContactPersionPushManager.OnContactPushListener() {
                    @Override
                    public void OnErr(String tag, String Err) {
                        if (tag.equals("Connect")) {
                            switch (Err) {
                                case "AreSynchronized":
                                    Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                                    break;
                                case "ConnectLater":

                                    break;
                                case "WrongConnection":
                                    Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                                    break;
                            }
                        }
                    }
                    @Override
                    public void OnStart(String mStart) {
                        if (mStart.equals("StartCan")) {
                            Log.w(TAG, "ContactsPush Can--->");
                        } else if (mStart.equals("StartNo")) {
                            Log.w(TAG, "ContactsPush No--->");
                            // The toast and the dismissal run through runOnUiThread, because they
                            // are view operations.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Vw_Toast.makeText(getResources().getString(R.string.strId_no_contact_push)).show();
                                    mVwDialogContacts.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void OnFail(String fail) {
                        Log.w(TAG, "ContactsPushFail--->");
                    }

                    @Override
                    public void OnProgress(int All, int Over) {
                        // For example, 30 of 120 gives 25.0. An All of 0 gives NaN or Infinity,
                        // and parseFloat reads both back.
                        float tail=Over/(float)All*100F;
                        // %s renders the float with its toString, for example "25.0". Replacing
                        // any comma with a dot keeps the text readable by parseFloat.
                        String format = String.format(Locale.getDefault(), "%s", tail);
                        String tmp=format.replace(",",".");
                        mProgress=Float.parseFloat(tmp);
                        if (mOnSuccess) {
                            if (mVwDialogContacts != null && mVwDialogContacts.isShowing()) {
                                mVwDialogContacts.setProgress(mProgress);
                            }
                        }
                    }

                    @Override
                    public void OnSucc(String succ) {
                        // pushType is a static field on ContactPersionPushManager, so checking it
                        // together with mOnSuccess limits the toast to a push started here.
                        // Clearing mOnSuccess ensures the toast appears only once.
                        if(ContactPersionPushManager.pushType == 0 && mOnSuccess){
                            Log.w(TAG,"ContactsPushSucc--->");
                            mOnSuccess=false;
                            mProgress=0;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Vw_Toast.makeText(getResources().getString(R.string.strId_contact_succ)).show();
                                }
                            });
                        }
                    }
                });
    }

    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Each non-null Bluetooth state message makes isConnect recheck the connection flag.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {

        @Override
        public void OnRec(String arg0, String mDataRec) {

            if(mDataRec==null){

                return;
            }
            isConnect();
        }
    };

    /**
     * Any flag value other than 2 resets the dialog's progress bar and dismisses the dialog if it
     * is showing; a value of 2 leaves the dialog open.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag()==1) {
            if (mVwDialogContacts!=null&&mVwDialogContacts.isShowing()) {
                mVwDialogContacts.customProgressBarDefault();
                mVwDialogContacts.dismiss();
            }
        } else if (L4M.Get_Connect_flag() == 2) {

        } else {
            if (mVwDialogContacts!=null&&mVwDialogContacts.isShowing()) {
                mVwDialogContacts.customProgressBarDefault();
                mVwDialogContacts.dismiss();
            }
        }
    }

}
