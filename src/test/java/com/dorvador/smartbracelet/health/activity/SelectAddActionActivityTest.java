/*
 * Checks that one tap on the scan button of SelectAddActionActivity starts QRCodeScanActivity and
 * also finishes SelectAddActionActivity.
 */
package com.dorvador.smartbracelet.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvador.smartbracelet.R;
import com.dorvador.smartbracelet.qrcode.QRCodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectAddActionActivityTest {

    @Test
    public void scanOpensTheQrScannerInsteadOfItself() {
        SelectAddActionActivity activity = Robolectric.setupActivity(SelectAddActionActivity.class);

        activity.findViewById(R.id.scan_button).performClick();

        // getNextStartedActivity returns the first intent the activity started. Its component must
        // name the scanner class and not SelectAddActionActivity again.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
