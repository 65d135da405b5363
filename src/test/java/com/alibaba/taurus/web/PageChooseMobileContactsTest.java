/*
 * Grants contacts permission, gives the content resolver a fake phone book of three rows, and
 * calls chooseMobileContacts from a page with maxUsers 2. The picker must list all three rows
 * under the title Invite. Clicking the three rows in turn pushes the third click past the limit,
 * which raises the limitTips toast. Confirming must finish the picker and send back two contacts,
 * the second of which is Bob with his number.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.JsContactSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A page's phone-contacts picker (the chooseMobileContacts JS API): the picker lists the
 * device's phone book under the page's title, a pick past maxUsers shows limitTips, and the contacts confirmed go back to
 * the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageChooseMobileContactsTest {

    @Test
    public void thePhoneContactsPickedGoBackToThePage() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor phoneBook = new RoboCursor();
        phoneBook.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        phoneBook.setResults(new Object[][]{{"Alice", "13800000001"}, {"Bob", "13800000002"}, {"Carol", "13800000003"}});
        // The cursor is registered for Phone.CONTENT_URI, so a query on that URI returns these
        // three name and number rows. The column names are the Phone constants.
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, phoneBook);
        WebView webView = WebPages.open("https://forms.example.com/invite.html");

        WebPages.call(webView, "chooseMobileContacts",
                "{\"multiple\":true,\"maxUsers\":2,\"limitTips\":\"Two at most\",\"title\":\"Invite\"}", "7");
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(JsContactSelectActivity.class, picker.getClass());
        assertTrue(AgreedStart.texts(picker.getWindow().getDecorView()).contains("Invite"));
        ListView list = picker.findViewById(R.id.js_contact_select_list);
        assertEquals(3, list.getAdapter().getCount());
        // The item id equals the position. With maxUsers 2, the clicks on Alice and Bob are taken,
        // and the click on Carol, the third, brings up the tip instead of a third pick.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, i);
        }
        assertEquals("Two at most", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.js_contact_select_confirm).performClick();
        // The answer is matched by client id 7, so an earlier script on the page is not taken for
        // it.
        AgreedStart.waitUntil(() -> WebPages.answer(webView, "7") != null);
        assertTrue(picker.isFinishing());
        // The result field is itself a JSON string holding an array, so it is parsed again rather
        // than read as an array.
        JSONArray picked = JSON.parseArray(WebPages.answer(webView, "7").getJSONObject("data").getString("result"));
        assertEquals(2, picked.size());
        JSONObject bob = picked.getJSONObject(1);
        assertEquals("Bob", bob.getString("name"));
        assertEquals("13800000002", bob.getString("mobile"));
    }
}
