package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * Issue #36 (contacts): the Call button of a profile whose staff record has a mobile opens the
 * dialer on that number (read from the server, encrypted with the app's key, and decrypted).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactCallTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theCallButtonDialsTheMembersMobile() throws Exception {
        Records records = new Records();
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", records.addOrganisation("Example Bureau"));
        bob.staff.fields.put("mobile", "13800138000");
        Activity profile = ContactProfileTest.openProfileOf(records, bob);
        Application app = profile.getApplication();

        shadowOf(app).clearNextStartedActivities();
        ContactProfileTest.withText(profile.findViewById(R.id.bottom_action_area), "Call").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertNotNull("Call opens the dialer", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }
}
