package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;

/**
 * Issue 40 (clear cache): from the common settings the user opens the cache page, which shows the
 * size it found; the clean button deletes it and reports how much was cleared.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class CacheClearActivityTest {

    @Test
    public void theScannedCacheIsShownAndCleared() throws Exception {
        Application app = AgreedStart.start();
        File cached = new File(app.getCacheDir(), "cached.bin");
        Files.write(cached.toPath(), new byte[200_000]);

        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        common.findViewById(R.id.btn_goto_clear).performClick();
        AgreedStart.idle();
        Activity page = AgreedStart.openNextStarted();

        TextView size = page.findViewById(R.id.tv_size);
        View clean = page.findViewById(R.id.btn_clean);
        AgreedStart.waitUntil(() -> clean.isEnabled());
        assertTrue("the clean button is enabled by the size found", clean.isEnabled());
        String found = size.getText().toString();
        assertEquals(Formatter.formatFileSize(page, 200_000), found);

        clean.performClick();
        TextView info = page.findViewById(R.id.tv_cleaned_info);
        AgreedStart.waitUntil(() -> info.getText().length() > 0);
        assertFalse("the cached file is deleted", cached.exists());
        assertEquals(page.getString(R.string.user_clear_cache_for_you, found), info.getText().toString());
    }
}
