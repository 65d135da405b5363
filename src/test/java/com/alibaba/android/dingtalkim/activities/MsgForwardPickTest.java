/*
 * Signs in, opens the forward page in pick mode 1, lays its window out by hand, clicks the
 * contacts entry and checks that the click starts another activity. The queue of started
 * activities is cleared just before the click, so only the click's own start can pass the check.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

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

/** The forward page as a picker of one recipient (pick mode, single choice). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MsgForwardPickTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theContactsEntryOfASingleChoicePickOpensTheContactChooser() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Application app = AgreedStart.signIn(records, alice);
        Activity picker = AgreedStart.open(new Intent(app, MsgForwardActivity.class).putExtra("intent_key_im_forward_mode", 1));
        View decor = picker.getWindow().getDecorView();
        // The decor is measured and laid out at a fixed 1080 by 1920 px, so the entry has a size
        // and place before it is found and clicked.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View contacts = decor.findViewById(R.id.rl_forward_contact);
        assertNotNull("the picker shows its contacts entry", contacts);
        // Without this, an earlier start still in the queue would satisfy the wait and the final
        // check even if the click started nothing.
        shadowOf(app).clearNextStartedActivities();

        // performClick returns true only if a click listener was called, so this also checks that
        // the entry handles clicks.
        assertTrue(contacts.performClick());
        // With the main looper paused, the start can come after the click returns, so the test
        // waits until one is queued.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertNotNull("the entry opens the contact chooser", shadowOf(app).getNextStartedActivity());
    }
}
