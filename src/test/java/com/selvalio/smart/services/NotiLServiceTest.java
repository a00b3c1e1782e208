/*
 * Checks that NotiLService passes notifications and ringing calls on to a played watch as 0x17
 * frames, once the matching message switch is set to 1. The first test posts a notification from a
 * messaging app's package straight to the service. The second registers a contacts provider,
 * grants the phone and contacts permissions, sets the phone to ringing and broadcasts the
 * phone-state change, then expects the caller's name in the frame.
 */
package com.selvalio.smart.services;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
import com.qualevik.app.FitHere.wearable.subActiity.DeviceScreensTest;
import com.selvalio.smart.AppIC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotiLServiceTest {

    @Test
    public void anInstagramMessageGoesToTheWatchWithTheSwitchTheSettingsPageSets() throws Exception {
        PlayedWatch watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        // The same preference key that the settings page writes turns this app's messages on.
        AppIC.SData().setIntData("Message_Instagram_Messenger", 1);
        NotiLService service = Robolectric.buildService(NotiLService.class).create().get();
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "im")
                .setContentTitle("Ann").setContentText("Hi").build();
        // The notification's package decides which app kind and sub-kind the frame carries.
        service.onNotificationPosted(new StatusBarNotification("com.instagram.android", "com.instagram.android", 1, null,
                0, 0, 0, n, Process.myUserHandle(), 0));
        // an app's kind 0x10, 1 pack, pack 1, Instagram's sub-kind 8, "title:text"
        watch.Gets("17", "10" + "01" + "01" + "08" + Hex.SUcs2toHexStrUTF8("Ann:Hi"));
    }

    @Test
    public void aRingingCallGoesToTheWatchByTheCallersNameInTheContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayedWatch watch = PlayedWatch.Connected("C0:11:22:33:44:55");
        AppIC.SData().setIntData("Message_Call", 1);
        // Without these permissions the call's number and the contact lookup could not be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // The frame expects "Al", not "123", so the name must come from this provider's lookup of
        // the number.
        Robolectric.buildContentProvider(DeviceScreensTest.Contacts.class).create(info);
        Robolectric.buildService(NotiLService.class).create();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "123"));
        // Idling the main looper delivers the broadcast to the service before the frame is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // a call's kind 1, 1 pack, pack 1, the name
        watch.Gets("17", "01" + "01" + "01" + Hex.SUcs2toHexStrUTF8("Al"));
    }
}
