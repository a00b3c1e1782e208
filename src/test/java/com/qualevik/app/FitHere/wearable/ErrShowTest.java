/*
 * Checks that each Bluetooth status key passed to ErrShow.BTStMsg raises a toast with its matching
 * string.
 */
package com.qualevik.app.FitHere.wearable;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.qualevik.app.FitHere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrShowTest {

    @Test
    public void showsTheMessageOfEachStatus() {
        Context app = RuntimeEnvironment.getApplication();
        String[] status = {"ConnectionUnnormal", "TryAgainLater", "AreSynchronized"};
        int[] message = {R.string.strId_ble_bnormal, R.string.strId_later, R.string.strId_tongbu_shu};
        // The two arrays pair by index, and each toast is checked right after its call so an
        // earlier status's text cannot pass.
        for (int i = 0; i < status.length; i++) {
            ErrShow.BTStMsg(app, status[i]);
            assertEquals(app.getString(message[i]), ShadowToast.getTextOfLatestToast());
        }
    }
}
