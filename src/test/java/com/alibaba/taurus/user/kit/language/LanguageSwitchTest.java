package com.alibaba.taurus.user.kit.language;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

/**
 * Issue 40 (language): in the common settings the user picks English on the language page and
 * confirms; the app restarts itself, and the pages it opens then show their English texts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class LanguageSwitchTest {

    @Test
    public void choosingEnglishRestartsTheAppWithEnglishTexts() throws Exception {
        Application app = AgreedStart.start();
        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        String before = AgreedStart.texts(common.getWindow().getDecorView());
        assertTrue(before, before.contains("通用"));

        View languageRow = common.findViewById(R.id.btn_language);
        assertTrue("the language row is offered", languageRow.getVisibility() == View.VISIBLE);
        languageRow.performClick();
        AgreedStart.idle();
        Activity languages = AgreedStart.openNextStarted();
        assertTrue(AgreedStart.texts(languages.getWindow().getDecorView()).contains("多语言"));

        // Each language the page shows: every one is a row of its own, shorter than the list.
        RecyclerView list = languages.findViewById(R.id.rvLanguageList);
        assertTrue("every language shows", list.getChildCount() == list.getAdapter().getItemCount() && list.getChildCount() > 1);
        View english = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue("a row is shorter than its list", row.getHeight() < list.getHeight() / 2);
            TextView name = row.findViewById(R.id.tvLanguage);
            assertTrue("its name shows", name.getHeight() > 0);
            if ("English".contentEquals(name.getText())) {
                english = row;
            }
        }
        assertNotNull("English is offered", english);
        english.performClick();
        AgreedStart.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());

        // The app ends its process to restart; the host would start it again from the alarm it set.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessExit();
            }
        });
        boolean exited = false;
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } catch (ProcessExit exit) {
            exited = true;
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue("the app restarts itself", exited);

        Activity commonAgain = AgreedStart.open(new Intent(app, CommonActivity.class));
        String shown = AgreedStart.texts(commonAgain.getWindow().getDecorView());
        assertTrue(shown, shown.contains("General"));
    }

    private static final class ProcessExit extends SecurityException {
    }
}
