/*
 * Seeds Alice's profile properties as records under contacts.property: one MultiOptions property
 * capped by maxChoice with three options, and one with no maxChoice and a single option. It then
 * opens her own edit page through helpers of the other profile tests. Each property's row starts
 * an option page where choices are tapped and Done is pressed. The save is judged by the latest
 * toast and by the array stored on Alice's staff fields under the property's code. The edit page
 * is then left and returned to, and must show the chosen texts.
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
 * The contacts: a multi-choice option property on the edit page of one's own profile: its
 * row opens the choices, a tap on a choice's row checks it, and the two chosen are saved on the
 * server and shown on the edit page after; a property with no maxChoice takes a choice as well.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactEditProfileMultiOptionTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void twoChosenOptionsAreSavedAndShown() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        JSONObject languages = new JSONObject();
        languages.put("code", "languages");
        languages.put("title", "Languages");
        languages.put("type", "MultiOptions");
        // maxChoice is a string here, and two picks stay within its limit of 2.
        languages.put("maxChoice", "2");
        // Each option has a stored value and a shown text: en is saved, while English is
        // displayed.
        languages.put("options", JSON.parseArray("[{\"value\":\"en\",\"text\":\"English\"},{\"value\":\"fr\",\"text\":\"French\"},{\"value\":\"de\",\"text\":\"German\"}]"));
        records.add("contacts.property", languages);
        // A multi-choice property with no limit (no maxChoice).
        JSONObject hobbies = new JSONObject();
        hobbies.put("code", "hobbies");
        hobbies.put("title", "Hobbies");
        hobbies.put("type", "MultiOptions");
        hobbies.put("options", JSON.parseArray("[{\"value\":\"chess\",\"text\":\"Chess\"}]"));
        records.add("contacts.property", hobbies);
        Activity editPage = ContactEditProfileTest.openEditPage(ContactEditProfileTest.openMineTab(records, alice).get());
        Application app = editPage.getApplication();
        // The edit page's rows load after it opens, so the click waits for the property's title.
        AgreedStart.waitUntil(() -> AgreedStart.texts(editPage.getWindow().getDecorView()).contains("Languages"));

        // Clears the recorded started intents so the next one read is the option page.
        shadowOf(app).clearNextStartedActivities();
        ContactProfileTest.withText(editPage.getWindow().getDecorView(), "Languages").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity optionPage = AgreedStart.openNextStarted();
        View choices = optionPage.findViewById(R.id.recyclerView);
        AgreedStart.waitUntil(() -> AgreedStart.texts(choices).contains("German"));
        ContactProfileTest.withText(choices, "English").performClick();
        AgreedStart.waitUntil(() -> true);
        ContactProfileTest.withText(choices, "German").performClick();
        // Resets the toast record so the wait below can only end on a toast from Done.
        ShadowToast.reset();
        ContactProfileTest.withText(optionPage.getWindow().getDecorView(), app.getString(R.string.done)).performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The saved array holds the values, not the texts, in the order tapped, en then de; the
        // comparison is by list, so order counts.
        assertEquals(JSON.parseArray("[\"en\",\"de\"]"), alice.staff.fields.getJSONArray("languages"));

        // Leaving and coming back must make the edit page show the saved choices, read from its
        // text below.
        AgreedStart.leaveAndReturnTo(editPage);
        AgreedStart.waitUntil(() -> AgreedStart.texts(editPage.getWindow().getDecorView()).contains("German"));
        String shown = AgreedStart.texts(editPage.getWindow().getDecorView());
        assertTrue(shown, shown.contains("English") && shown.contains("German"));

        // The property without a limit takes a choice too, and saves it.
        shadowOf(app).clearNextStartedActivities();
        ContactProfileTest.withText(editPage.getWindow().getDecorView(), "Hobbies").performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity hobbyPage = AgreedStart.openNextStarted();
        View hobbyChoices = hobbyPage.findViewById(R.id.recyclerView);
        AgreedStart.waitUntil(() -> AgreedStart.texts(hobbyChoices).contains("Chess"));
        ContactProfileTest.withText(hobbyChoices, "Chess").performClick();
        // Reset again, since the languages save left its toast behind.
        ShadowToast.reset();
        ContactProfileTest.withText(hobbyPage.getWindow().getDecorView(), app.getString(R.string.done)).performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Only the stored value is checked here: a one-element array of the option's value.
        assertEquals(JSON.parseArray("[\"chess\"]"), alice.staff.fields.getJSONArray("hobbies"));
    }

}
