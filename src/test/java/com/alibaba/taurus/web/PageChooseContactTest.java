/*
 * Builds server records with three accounts in one department, signs in as the first, and walks a
 * chooseContact call from the page through the selection home and the department's staff list to
 * the confirm button. The steps follow the screens in order. Each new activity is opened only
 * after the app has queued its start, and each list is clicked only after its names have appeared.
 * The page's answer is then checked for the client id, the count and the order of the two people
 * picked.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ContactSelectHomeActivity;
import com.alibaba.taurus.contactselect.ContactStaffSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;


import server.ContactsRoutes;
import server.Records;

/**
 * A page's contact picker (the chooseContact JS API): the selection page opens, the user
 * picks two people of a department and confirms, and the page's callback gets them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageChooseContactTest {

    /**
     * Runs after each test, whether it passed or failed, to stop the AgreedStart server so the
     * next test can start its own.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void thePeoplePickedGoBackToThePage() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        // Each staff member is placed in the same department, Office, which gives the selection
        // home one department to click and its staff page three people.
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        ContactsRoutes.placeIn(records, bob.staff, "Office");
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        ContactsRoutes.placeIn(records, carol.staff, "Office");
        // Alice is the signed-in user, and Bob and Carol are the two picked later.
        Application app = AgreedStart.signIn(records, alice);
        WebView webView = WebPages.open("https://forms.example.com/leave.html");

        WebPages.call(webView, "chooseContact", "{\"multiple\":true,\"maxUsers\":10,\"title\":\"Approvers\"}", "4");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeActivity.class, select.getClass());
        // The department row appears only after the home activity has loaded it, so the click
        // waits until Office is among the shown texts.
        AgreedStart.waitUntil(() -> AgreedStart.texts(select.getWindow().getDecorView()).contains("Office"));
        // Clearing the queue here means the next non-null peek can only be what the department
        // click starts.
        shadowOf(app).clearNextStartedActivities();
        select.findViewById(R.id.item_department).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity department = AgreedStart.openNextStarted();
        assertEquals(ContactStaffSelectActivity.class, department.getClass());
        // Carol is checked because she is the last person listed; once she is shown, both names to
        // be clicked are present.
        AgreedStart.waitUntil(() -> AgreedStart.texts(department.getWindow().getDecorView()).contains("Carol"));
        WebPages.clickable(department.getWindow().getDecorView(), "Bob").performClick();
        WebPages.clickable(department.getWindow().getDecorView(), "Carol").performClick();
        department.findViewById(R.id.contact_select_confirm_btn).performClick();
        // Confirming sends the picks back to the page, and the page's last evaluated script is
        // then read as the answer.
        AgreedStart.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        JSONObject answer = WebPages.answer(webView);
        assertEquals("4", answer.getString("clientId"));
        JSONObject result = answer.getJSONObject("data").getJSONObject("result");
        assertEquals(2, result.getIntValue("selectedCount"));
        JSONArray users = result.getJSONArray("users");
        // The users come back in the order they were clicked, Bob first and Carol second. Bob is
        // matched by his account id as userid and Carol by her display name.
        assertEquals(String.valueOf(bob.accountId), users.getJSONObject(0).getString("userid"));
        assertEquals("Carol", users.getJSONObject(1).getString("name"));
    }
}
