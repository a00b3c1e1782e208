package com.selvalio.smart.services;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.PlayedWatch;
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
        AppIC.SData().setIntData("Message_Instagram_Messenger", 1);
        NotiLService service = Robolectric.buildService(NotiLService.class).create().get();
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "im")
                .setContentTitle("Ann").setContentText("Hi").build();
        service.onNotificationPosted(new StatusBarNotification("com.instagram.android", "com.instagram.android", 1, null,
                0, 0, 0, n, Process.myUserHandle(), 0));
        // an app's kind 0x10, 1 pack, pack 1, Instagram's sub-kind 8, "title:text"
        watch.Gets("17", "10" + "01" + "01" + "08" + Hex.SUcs2toHexStrUTF8("Ann:Hi"));
    }
}
