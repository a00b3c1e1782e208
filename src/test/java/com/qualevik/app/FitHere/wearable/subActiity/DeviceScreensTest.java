/*
 * Starts the watch's screens directly with intents, with Bluetooth LE present and on, the needed
 * permissions granted and real services bound, while a PlayedWatch sends frames and is checked for
 * what the app wrote. connect() binds, connects and settles a watch for the tests that need one,
 * and the tests without it check each screen with no link. Small helpers start screens, read text,
 * and turn ASCII into hex for expected frames.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.github.iielse.switchbutton.SwitchView;
import com.qualevik.app.FitHere.ConsentedApplct;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.utils.MessageEvent;
import com.selvalio.smart.AppIC;
import com.selvalio.smart.Dev;
import com.selvalio.smart.DevTest;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.Watch_FunSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The watch's own screens, started as the app starts them, with the test playing the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApplct.class)
public class DeviceScreensTest {

    private static final String MAC = "C0:11:22:33:44:55";
    private Application app;
    /**
     * Set by connect() or by tests that accept a watch themselves, and null in tests that run
     * without one.
     */
    private PlayedWatch watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NordicApp.setApp(app);
        // mInstance is static, so set takes null as its target object.
        Field store = ICC_APPData.class.getDeclaredField("mInstance");
        store.setAccessible(true);
        store.set(null, null); // the app's start ran L4M.Init
        PlayedWatch.NewLink();
        // Lets bindService reach the app's real services, and tearDown clears it so it does not
        // carry into other tests.
        System.setProperty("robolectric.bindRealServices", "true");
        // Before any screen starts, BLE is reported present, the adapter is on, and the location,
        // scan, connect and contacts permissions are granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void scanListsTheWatchesAndConnectingOneBindsIt() throws Exception {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Two adverts are queued, but only the one named F1-A1 appears in the list.
        shadowOf(scanner).addScanResult(DevTest.advert(BluetoothAdapter.getDefaultAdapter(), MAC, "F1-A1"));
        shadowOf(scanner).addScanResult(DevTest.advert(BluetoothAdapter.getDefaultAdapter(), "C0:11:22:33:44:66", "Phone"));
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        ListView list = scan.findViewById(R.id.lv_bt_dev);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The PlayedWatch is created after the list click, and accepting it completes the
        // connection whose MAC and name are then checked.
        watch = new PlayedWatch(MAC);
        watch.Accept();
        assertEquals(MAC, L4M.GetConnectedMAC());
        assertEquals("F1-A1", L4M.GetConnecteddName());
        assertEquals(scan.getString(R.string.strId_bnormal), text(scan, R.id.tv_BtSt));
    }

    @Test
    public void scanClosesWhenBluetoothStaysOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        // With the adapter off, the screen asks to enable Bluetooth, and declining finishes it.
        Intent ask = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(scan).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void myDeviceShowsWhatTheWatchReported() throws Exception {
        ActivityController<ManagerActivity> screen = Robolectric.buildActivity(ManagerActivity.class,
                new Intent(app, ManagerActivity.class)).setup();
        ManagerActivity my = screen.get();
        // Read before connect(), and pause then resume make the screen show the watch's details.
        assertEquals("", text(my, R.id.tt_equ_mac)); // no watch yet
        connect();
        screen.pause().resume();
        assertEquals("F1-A1", text(my, R.id.tt_equ_model));
        assertEquals(MAC, text(my, R.id.tt_equ_mac));
        assertEquals("30.4", text(my, R.id.tt_equ_version));
        assertEquals("1.2", text(my, R.id.tt_equ_version_y));
    }

    @Test
    public void aFunctionSwitchIsSentAndConfirmed() throws Exception {
        connect();
        FunctionActivity fun = start(FunctionActivity.class);
        says("08", "000008"); // the watch's functions: camera on
        assertTrue(((SwitchView) fun.findViewById(R.id.cb_fun4)).isOpened());
        fun.findViewById(R.id.cb_fun1).performClick();
        fun.findViewById(R.id.btn_right).performClick();
        // The expected write is assembled by Build_BrltFramePkg, so the test fixes only the
        // command and the value.
        assertTrue(watch.Wrote(BtPP_CH.Build_BrltFramePkg("AB", "08", "", "010009")));
        says("08", "0101");
        // The stored switch and the closing screen are checked only after the watch's reply 0101.
        assertTrue(Watch_FunSwitch.GetSwitchData(fun, MAC).mSW_manage);
        assertTrue(fun.isFinishing());
    }

    @Test
    public void functionSwitchesRollBackWhileTheWatchSyncs() throws Exception {
        watch = new PlayedWatch(MAC);
        // Without connect()'s Settle the sync is still running, so the change is refused: the
        // switch flips back, OK stays enabled and the sync toast shows.
        watch.Accept(); // its sync runs
        FunctionActivity fun = start(FunctionActivity.class);
        fun.findViewById(R.id.cb_fun1).performClick();
        fun.findViewById(R.id.btn_right).performClick();
        assertFalse(((SwitchView) fun.findViewById(R.id.cb_fun1)).isOpened());
        assertTrue(fun.findViewById(R.id.btn_right).isEnabled());
        assertEquals(fun.getString(R.string.strId_tongbu_shu), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void displayItemsLoadFromTheWatchAndAreSentBack() throws Exception {
        connect();
        BractletActivity ui = start(BractletActivity.class);
        // The screen asks for command 07 with 00, and the reply follows that request.
        watch.Gets("07", "00");
        says("07", "00BF"); // all but the MAC
        assertTrue(((android.widget.Switch) ui.findViewById(R.id.cb_call_reminder8)).isChecked());
        assertFalse(((android.widget.Switch) ui.findViewById(R.id.cb_call_reminder7)).isChecked());
        ui.findViewById(R.id.btn_right).performClick();
        // The same BF value comes back in the write, and the screen closes once it is sent.
        assertTrue(watch.Wrote(BtPP_CH.Build_BrltFramePkg("AB", "07", "", "01BF")));
        assertTrue(ui.isFinishing());
    }

    @Test
    public void displayItemsStayWithoutAWatch() {
        BractletActivity ui = start(BractletActivity.class);
        // With no watch, OK keeps the screen open and shows the abnormal-link toast.
        ui.findViewById(R.id.btn_right).performClick();
        assertFalse(ui.isFinishing());
        assertEquals(ui.getString(R.string.strId_ble_bnormal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReminderSwitchTogglesItsFlag() {
        PushMsgActivity msg = start(PushMsgActivity.class);
        msg.findViewById(R.id.cb_WhatsApp).performClick();
        // Each click toggles the stored flag Message_WhatsApp, to 1 after the first and to 0 after
        // the second.
        assertEquals(1, AppIC.SData().getIntData("Message_WhatsApp"));
        msg.findViewById(R.id.cb_WhatsApp).performClick();
        assertEquals(0, AppIC.SData().getIntData("Message_WhatsApp"));
    }

    @Test
    public void pickedContactsArePushedInTheWatchsFormat() throws Exception {
        connect();
        ContactsActivity contacts = pushAl();
        // The push runs as request and reply pairs, 2F first and then two 30 frames, each
        // acknowledged before the next.
        watch.Gets("2F", "00000012");
        says("2F", "01");
        // hex() spells the contact text as ASCII hex, so Al becomes 416C.
        watch.Gets("30", "0000" + hex("{*$#[@") + "00" + hex("Al%&123"));
        says("30", "000001");
        // After the first of the two frames, the dialog shows 50%.
        assertEquals("50%", text(ShadowDialog.getLatestDialog(), R.id.tv_dlg_percent));
        watch.Gets("30", "0001" + hex("#$*}"));
        says("30", "000101");
        assertEquals(contacts.getString(R.string.strId_contact_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsAreNotPushedWithoutAWatch() {
        ContactsActivity contacts = pushAl();
        // pushAl still picks and confirms, but with no watch the push ends in the abnormal-link
        // toast.
        assertEquals(contacts.getString(R.string.strId_ble_bnormal), ShadowToast.getTextOfLatestToast());
    }

    /** With Al in the phone's contacts, picks him and sends him. */
    private ContactsActivity pushAl() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers Contacts under the contacts authority, so the screen's resolver queries reach
        // it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        ContactsActivity contacts = start(ContactsActivity.class);
        // Row 0 is Al, the only row, and importing then asks for confirmation, which is accepted.
        shadowOf((ListView) contacts.findViewById(R.id.lv_bt_comm)).performItemClick(0);
        contacts.findViewById(R.id.Import_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
        return contacts;
    }

    @Test
    public void findPhoneStopsOnItsButton() {
        Stops stops = new Stops();
        // EventBus delivers on the posting thread by default, so Stops has its message by the time
        // the click returns and it is unregistered.
        EventBus.getDefault().register(stops);
        FindPhoneActivity find = start(FindPhoneActivity.class);
        find.findViewById(R.id.btn_stop).performClick();
        EventBus.getDefault().unregister(stops);
        assertEquals("stop_find_phone", stops.message);
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
    }

    public static class Stops {
        String message;

        @Subscribe
        public void on(MessageEvent event) {
            message = event.getMessage();
        }
    }

    /** The phone's contacts: one row, Al at 1 23 (also what a number's lookup finds, its name). */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // A null projection falls back to the lookup's name column, and RowBuilder.add(column,
            // value) skips columns not requested, so every query gets one row holding only the
            // asked-for number and name.
            MatrixCursor rows = new MatrixCursor(columns != null ? columns : new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            rows.newRow().add(ContactsContract.CommonDataKinds.Phone.NUMBER, "1 23").add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Al");
            return rows;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The watch is bound under its scanned name, connected, tells its info, and its sync ends. */
    private void connect() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("F1-A1");
        Dev.Cache_Connect(device, MAC);
        watch = new PlayedWatch(MAC);
        watch.Accept();
        says("00", "06" + "80" + "04" + "FE" + "46343301" + "0102" + "1E04" + "544F3031");
        // Advances the main looper clock 10 s, running tasks due in that time, before Settle.
        idleFor(10);
        watch.Settle();
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Uses an explicit intent for the class, and setup runs the screen through create, start
        // and resume.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    private void says(String cmd, String values) {
        watch.Says(cmd, values);
    }

    private static String text(Object owner, int id) {
        // owner must be an Activity or a Dialog, and any other type fails the cast.
        TextView view = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((android.app.Dialog) owner).findViewById(id);
        return view.getText().toString();
    }

    private static String hex(String ascii) {
        StringBuilder out = new StringBuilder();
        for (char c : ascii.toCharArray())
            out.append(String.format("%02X", (int) c));
        return out.toString();
    }

    private static void idleFor(int seconds) {
        // Runs the main looper's tasks that fall due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
