/*
 * Round-trips a URL through QrCodeUtils: it is encoded into a 300-pixel bitmap and decoded back
 * with the application context. A second test decodes a plain white bitmap, which holds no code.
 * In that case the model comes back flagged as an error with empty url and message.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodeUtilsTest {

    @Test
    public void anEncodedCodeDecodesToItsText() {
        String text = "https://example.com/join?group=42";
        Bitmap code = QrCodeUtils.INSTANCE.encodeQrCode(text, 300, null, 1f, Collections.emptyMap(), 0);
        assertNotNull(code);
        // Only the width is checked, and it equals the requested 300.
        assertEquals(300, code.getWidth());

        QrCodeModel model = QrCodeUtils.INSTANCE.decodeQrCode(RuntimeEnvironment.getApplication(), code);

        // A decoded code clears the error flag and carries the original text as its url.
        assertFalse(model.getError());
        assertEquals(text, model.getUrl());
    }

    @Test
    public void aPictureWithoutACodeKeepsTheInitialErrorModel() {
        // Each of the 200 by 200 pixels is opaque white, so no finder pattern exists for the
        // decoder to find.
        int[] white = new int[200 * 200];
        Arrays.fill(white, Color.WHITE);
        Bitmap blank = Bitmap.createBitmap(white, 200, 200, Bitmap.Config.ARGB_8888);

        QrCodeModel model = QrCodeUtils.INSTANCE.decodeQrCode(RuntimeEnvironment.getApplication(), blank);

        // The engine finds nothing, so the model stays as it started: an error with no url or message.
        assertTrue(model.getError());
        // Empty strings, not null, are what the untouched model holds.
        assertEquals("", model.getUrl());
        assertEquals("", model.getErrorMsg());
    }
}
