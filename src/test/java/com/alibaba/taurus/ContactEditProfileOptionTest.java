/*
 * Drives the user's own profile edit page through one single-option property. A "workShift"
 * property with two options is defined, and alice's staff record is preset to "early". The edit
 * page is opened from the mine tab's card. The Shift row opens the option page, where "Late" is
 * picked and Done pressed. The test then checks the save toast, the stored value ["late"], and
 * that the edit page shows Late once left and returned to.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: the edit page of one's own profile (from the mine tab's card) shows an option
 * property of the tenant's profiles with the option chosen; its row opens the choices, and the one
 * chosen there is saved on the server and shown on the edit page after.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactEditProfileOptionTest {

    /**
     * Runs after each test, whatever its outcome, so the next test starts without this one's
     * server.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theEditPagesOptionRowSavesTheChosenOption() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        // Each option pairs a stored value with its shown text, so the page shows Early/Late while
        // the record holds early/late.
        JSONObject shift = new JSONObject();
        shift.put("code", "workShift");
        shift.put("title", "Shift");
        shift.put("type", "SingleOption");
        shift.put("options", JSON.parseArray("[{\"value\":\"early\",\"text\":\"Early\"},{\"value\":\"late\",\"text\":\"Late\"}]"));
        records.add("contacts.property", shift);
        // Keyed by the property's code and stored as an array of option values, the same shape the
        // saved value is checked against below.
        alice.staff.fields.put("workShift", JSON.parseArray("[\"early\"]"));
        Activity editPage = ContactEditProfileTest.openEditPage(ContactEditProfileTest.openMineTab(records, alice).get());
        Application app = editPage.getApplication();
        // Seeing "Early" means the page has loaded the property and turned the stored value into
        // its option text.
        AgreedStart.waitUntil(() -> AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Early"));

        // Cleared so the activity peeked next can only be one this row's click starts.
        shadowOf(app).clearNextStartedActivities();
        // withText returns the nearest clickable ancestor of the label, so the click lands on the
        // whole Shift row.
        ContactProfileTest.withText(editPage.getWindow().getDecorView(), "Shift").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity optionPage = AgreedStart.openNextStarted();
        View choices = optionPage.findViewById(R.id.recyclerView);
        AgreedStart.waitUntil(() -> AgreedStart.texts(choices).contains("Late"));
        ContactProfileTest.withText(choices, "Late").performClick();
        // Reset right before Done so the toast awaited next can only come from this save.
        ShadowToast.reset();
        ContactProfileTest.withText(optionPage.getWindow().getDecorView(), app.getString(R.string.done)).performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(JSON.parseArray("[\"late\"]"), alice.staff.fields.getJSONArray("workShift"));

        // The edit page must reload on return; waiting for "Late" shows it reads the saved value,
        // not the old one.
        AgreedStart.leaveAndReturnTo(editPage);
        AgreedStart.waitUntil(() -> AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Late"));
        assertTrue(AgreedStart.texts(editPage.getWindow().getDecorView()), AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Late"));
    }

}
