/*
 * Feeds CaptureActivityPortrait a single synthetic camera preview frame and checks where the
 * decoded text is sent. A product code starts the barcode result screen, and an outside web
 * address opens a dialog whose tap starts a URL intent. The app's own try-out address is classed
 * as its own type. The scan helper builds the activity and draws a QR code into the luminance
 * bytes of a frame sized to the camera's preview size. It hands that frame to the shadow camera's
 * preview callback and returns once a started activity or a dialog shows up.
 */
package com.pellavio.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.sylalin.app.controller.ZxingManager;
import com.sylalin.app.ui.WishBarCodeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The scanner: frames from the camera are decoded and the text is routed by its content. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityPortraitTest extends AppTestBase {

    /** A product code seen by the camera opens the barcode result with the code as its scan data. */
    @Test
    public void productCodeOpensBarcodeResult() throws Exception {
        // Decoding does not finish inside the callback, so the helper only returns after some
        // reaction has been recorded.
        CaptureActivityPortrait activity = scan("6901234567892");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WishBarCodeResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6901234567892", next.getStringExtra("com.pellavio.intent.extra.scandata"));
    }

    /** Another web address is shown in the URL dialog; a tap opens it in the browser. */
    @Test
    public void webAddressOpensInBrowser() throws Exception {
        CaptureActivityPortrait activity = scan("http://www.site.example/info/1");
        // The wait in scan ends on either a started activity or a dialog, so the newest dialog is
        // the one this scan opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView url = (TextView) dialog.findViewById(R.id.tvBarcodeUrl);
        assertEquals("http://www.site.example/info/1", url.getText().toString());
        // The browser intent is only started by tapping the URL text, not by showing the dialog.
        url.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pellavio.intent.action.url", next.getAction());
        assertEquals("http://www.site.example/info/1", next.getStringExtra("httpUrl"));
    }

    /** The app's own try-out address is no outside web address: it is routed as a scan result, not to the browser. */
    @Test
    public void feedbackAddressIsTheAppsOwnType() {
        // Even with a query string after it, the try-out address is typed as the app's own web
        // URL.
        assertEquals(ZxingManager.ZXING_TYPE_UTAN_WEB_URL,
                CaptureActivityPortrait.getType(ZxingManager.ZXING_TRY_OUT_FEEDBACK_URL + "?code=1"));
    }

    /** Shows the camera one frame holding a QR code of text, as the phone held upright sees it. */
    private static CaptureActivityPortrait scan(String text) throws Exception {
        CaptureActivityPortrait activity = Robolectric.buildActivity(CaptureActivityPortrait.class).setup().get();
        // The frame is sized to the preview the activity configured, so the decoder reads it with
        // the width and height it expects.
        Camera.Size size = activity.camera.getParameters().getPreviewSize();
        // The code is square with the shorter edge as its side: a 640x480 preview would give a
        // 480-pixel code in the top-left corner.
        int w = size.width, h = size.height, side = Math.min(w, h);
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The camera's default preview format is NV21, which takes w*h luminance bytes plus half
        // as many chroma bytes: 640x480 needs 460800 bytes. The chroma bytes are left at zero
        // because only luminance carries the code.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A dark module becomes luminance 0 and everything else becomes 255, so the area
                // outside the square serves as a white border.
                frame[y * w + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(activity.camera).invokePreviewCallback(frame);
        // Either outcome ends the wait: product codes start an activity, while web addresses open
        // a dialog.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return activity;
    }
}
