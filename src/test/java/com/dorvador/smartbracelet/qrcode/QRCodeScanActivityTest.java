/*
 * Feeds QRCodeScanActivity camera frames that hold a generated QR code and checks what it does
 * with the text. A query of the form k=mac|name|0x0601, or one with name and mac parameters, is
 * published as a ScanAddDeviceEvent. In both tests, the frame closes the scanner, even for a code
 * without a query.
 */
package com.dorvador.smartbracelet.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dorvador.base.observer.DorvadorObservable;
import com.dorvador.smartbracelet.common.bean.ScanAddDeviceBean;
import com.dorvador.smartbracelet.common.event.ScanAddDeviceEvent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {
    private static final int FRAME = 300;

    @Test
    public void aScannedCodeGivesTheWatchsMacAndName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<ScanAddDeviceBean> found = new ArrayList<>();
        // Collects each event's bean. The observer is removed after the scans so it does not
        // outlive the test.
        DorvadorObservable.Observer observer = arg -> found.add(((ScanAddDeviceEvent) arg).getBean());
        DorvadorObservable.INSTANCE.addObserver(observer);

        assertTrue(scan("https://example.com/add?k=AA:BB:CC:DD:EE:FF|Band 7|0x0601"));
        assertTrue(scan("https://example.com/add?name=Watch2&mac=A1B2C3D4E5F6"));
        DorvadorObservable.INSTANCE.removeObserver(observer);

        assertEquals(2, found.size());
        // The k form splits on "|" into MAC and name, and its third part "0x0601" here makes
        // getFlag0601 true.
        assertEquals(Arrays.asList("AA:BB:CC:DD:EE:FF", "Band 7", true),
                Arrays.asList(found.get(0).getMac(), found.get(0).getName(), found.get(0).getFlag0601()));
        // A bare 12-character mac comes back split into colon pairs, and without a third part the
        // flag is false.
        assertEquals(Arrays.asList("A1:B2:C3:D4:E5:F6", "Watch2", false),
                Arrays.asList(found.get(1).getMac(), found.get(1).getName(), found.get(1).getFlag0601()));
    }

    @Test
    public void aCodeWithoutAQueryClosesTheScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(scan("https://example.com/add"));
    }

    /** Shows the camera a frame with this text's QR code; returns whether the scanner closed. */
    private static boolean scan(String text) throws Exception {
        QRCodeScanActivity activity = Robolectric.setupActivity(QRCodeScanActivity.class);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // A 300 x 300 luminance plane, all white (0xFF), with the 200 x 200 code's dark modules
        // set to 0 at an offset of 50, so the code sits centred (50 + 200 + 50 = 300).
        byte[] frame = new byte[FRAME * FRAME];
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y + 50) * FRAME + x + 50] = 0;
                }
            }
        }
        // onFrame must accept the frame (return true) before the test asks whether the activity is
        // finishing.
        assertTrue(activity.getCameraScan().onFrame(frame, FRAME, FRAME));
        return activity.isFinishing();
    }
}
