/*
 * Drives the clear-cache page under Robolectric for a user signed in on a fresh Records store. A
 * 5000-byte file is written into the app's cache directory before any page opens, and the clear
 * page is reached by tapping its entry on the common settings page. The test waits for the button
 * to be enabled before reading the size, then checks the clear three ways: the file is gone, the
 * cleaned-info text embeds the size string read before, and the button reads done.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.user.kit.activity.CacheClearActivity;
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import server.Records;

/**
 * Clear cache: signed in, the user opens the common settings' clear cache; the page
 * scans the app's cache and shows its size, and "clear" deletes it and tells how much was freed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class CacheClearTest {

    @After
    public void stopServer() {
        // Runs after each test, pass or fail, so the server behind signIn is stopped even when an
        // assertion above throws.
        AgreedStart.stopServer();
    }

    @Test
    public void theCacheIsScannedAndCleared() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        // The file is written before the common page opens, so the scan that the clear page runs
        // on start already includes it; its existence is checked again after clearing.
        File cached = new File(app.getCacheDir(), "cached-picture.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }

        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        common.findViewById(R.id.btn_goto_clear).performClick();
        AgreedStart.idle();
        Activity clear = AgreedStart.openNextStarted();
        assertTrue(clear instanceof CacheClearActivity);
        // The page's title (CacheClearActivity.kt: "title = ...") shows in its header.
        TextView title = (TextView) ((ViewGroup) clear.findViewById(R.id.main_title_item)).getChildAt(0);
        assertEquals(app.getString(R.string.clear_away), title.getText().toString());
        TextView button = clear.findViewById(R.id.btn_clean);
        // The size is read only after this wait, because the test takes the enabled button as the
        // sign that the scan is done.
        AgreedStart.waitUntil(button::isEnabled);
        // The size shown counts the file put in the cache (5000 bytes, at least "5.00 kB").
        String size = ((TextView) clear.findViewById(R.id.tv_size)).getText().toString();
        // The shown text is kept as it is; for example "5.00 kB" becomes 5.0 once " kB" is
        // stripped, and the same string is reused below to build the expected message.
        assertTrue(size, size.endsWith("kB") && Double.parseDouble(size.replace(" kB", "")) >= 5.0);

        button.performClick();
        AgreedStart.waitUntil(() -> clear.findViewById(R.id.tv_cleaned_info).isShown());
        assertFalse(cached.exists());
        // The expected message is the resource formatted with the size read before clearing, so
        // the amount reported as freed must equal what the scan showed.
        assertEquals(app.getString(R.string.user_clear_cache_for_you, size),
                ((TextView) clear.findViewById(R.id.tv_cleaned_info)).getText().toString());
        assertEquals(app.getString(R.string.done), button.getText().toString());
    }
}
