package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ContactSelectHomeActivity;
import com.alibaba.taurus.contactselect.ContactStaffSelectActivity;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;

import server.ContactsRoutes;
import server.Records;
import taurus.Router;

/**
 * Issue #38: a page's contact picker (the chooseContact JS API): the selection page opens, the user
 * picks two people of a department and confirms, and the page's callback gets them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageChooseContactTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void thePeoplePickedGoBackToThePage() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        ContactsRoutes.placeIn(records, bob.staff, "Office");
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        ContactsRoutes.placeIn(records, carol.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        Router.getInstance().build(Uri.parse("https://forms.example.com/leave.html")).navigation();
        StandInH5Activity page = (StandInH5Activity) AgreedStart.openNextStarted();
        WebView webView = (WebView) page.getH5Page().getContentView();

        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"chooseContact\",\"data\":{\"multiple\":true,\"maxUsers\":10,\"title\":\"Approvers\"},\"clientId\":\"4\"}");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeActivity.class, select.getClass());
        shadowOf(app).clearNextStartedActivities();
        select.findViewById(R.id.item_department).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity department = AgreedStart.openNextStarted();
        assertEquals(ContactStaffSelectActivity.class, department.getClass());
        AgreedStart.waitUntil(() -> AgreedStart.texts(department.getWindow().getDecorView()).contains("Carol"));
        row(department, "Bob").performClick();
        row(department, "Carol").performClick();
        department.findViewById(R.id.contact_select_confirm_btn).performClick();
        AgreedStart.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue("the page is answered: " + script, script != null && script.startsWith("AlipayJSBridge._invokeJS("));
        JSONObject answer = JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
        assertEquals("4", answer.getString("clientId"));
        JSONObject result = answer.getJSONObject("data").getJSONObject("result");
        assertEquals(2, result.getIntValue("selectedCount"));
        JSONArray users = result.getJSONArray("users");
        assertEquals(String.valueOf(bob.accountId), users.getJSONObject(0).getString("userid"));
        assertEquals("Carol", users.getJSONObject(1).getString("name"));
    }

    /** The member row showing the name. */
    private static View row(Activity page, String name) {
        ViewGroup list = (ViewGroup) ((ViewGroup) page.findViewById(R.id.contact_staff_department_recyclerView)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.staff_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name + ": " + AgreedStart.texts(list));
    }
}
