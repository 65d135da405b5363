/*
 * Signs in a one-account organisation, opens the group list page with an intent that carries no
 * extras, and checks that its action bar title is the my-groups string. The test server is stopped
 * after each test.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;
import taurus.R;

/** The group list page (the groups to open or pick one from). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ModularGroupConversationTest {

    /**
     * Runs after every test, pass or fail, so the next test does not find this test's server still
     * running.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void openedWithNoExtrasThePageShowsMyGroups() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Application app = AgreedStart.signIn(records, alice);

        ModularGroupConversationActivity page = (ModularGroupConversationActivity) AgreedStart.open(
                new Intent(app, ModularGroupConversationActivity.class));

        // String.valueOf turns the CharSequence title into a String, so assertEquals compares text
        // and not object types; a null title would become "null" and fail.
        assertEquals(app.getString(R.string.my_group_conversation), String.valueOf(page.getSupportActionBar().getTitle()));
    }
}
