package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.taurus.activity.ProfileConcernNewActivity;
import com.alibaba.taurus.activity.ProfileRemarkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * The contacts: from bob's profile, alice opens the remark row and its Remark row, types a
 * remark and confirms; the server keeps it, and back on the profile bob shows under the remark.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactRemarkTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aRemarkSetFromTheProfileIsTheNameItShows() throws Exception {
        Records records = new Records();
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", records.addOrganisation("Example Bureau"));
        Activity profile = ContactProfileTest.openProfileOf(records, bob);
        Application app = profile.getApplication();
        // The remark row opens its sub-page, whose Remark row opens the remark page.
        shadowOf(app).clearNextStartedActivities();
        ((View) profile.findViewById(R.id.concern_title).getParent()).performClick();
        AgreedStart.idle();
        Activity remarks = AgreedStart.openNextStarted();
        assertEquals(ProfileConcernNewActivity.class, remarks.getClass());
        // The Remark row spans the page (it was only as wide as its word) and takes a finger's tap.
        View remarkRow = ContactProfileTest.withText(remarks.findViewById(R.id.form_recycler), "Remark");
        assertEquals(remarks.findViewById(R.id.form_recycler).getWidth(), remarkRow.getWidth());
        ContactQrCardTest.tap(remarkRow);
        AgreedStart.idle();
        Activity remarkPage = AgreedStart.openNextStarted();
        assertEquals(ProfileRemarkActivity.class, remarkPage.getClass());
        EditText memo = remarkPage.findViewById(R.id.tv_memoName);
        memo.setText("Bob from Office");
        // the keyboard's done key
        memo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AgreedStart.waitUntil(remarkPage::isFinishing);
        assertTrue("the remark is saved and the page closes", remarkPage.isFinishing());

        // Back on the profile, it loads again and shows bob under the remark.
        AgreedStart.leaveAndReturnTo(profile);
        AgreedStart.waitUntil(() -> AgreedStart.texts(profile.findViewById(R.id.header_name)).contains("Bob from Office"));
        assertTrue(AgreedStart.texts(profile.findViewById(R.id.header_name)).contains("Bob from Office"));
        assertTrue(AgreedStart.texts(profile.findViewById(R.id.form_recycler)).contains("Bob from Office"));
    }
}
