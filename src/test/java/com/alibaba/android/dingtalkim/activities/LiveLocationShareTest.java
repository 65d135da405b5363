package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.alibaba.android.ark.AIMConvGetSingleConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import server.AppServer;
import server.Records;
import taurus.AimServiceManager;
import taurus.R;

/**
 * In a class group, the "+" panel's Location entry offers to share the live location;
 * chosen, the share page opens and a session of the group, with the user's place, reaches the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class LiveLocationShareTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void sharingTheLiveLocationInAClassGroupStartsASessionOnTheServer() throws Exception {
        Records records = new Records();
        Records.Organisation school = records.addOrganisation("Example School");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", school);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", school);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", school);
        Application app = AgreedStart.signIn(records, alice);
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Class 3", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();
        // A class group: the IM server's conversation holds its class id.
        AimServiceManager.Companion.getInstance().getConvService().GetConversation(team[0].conversationId(), new AIMConvGetSingleConvListener() {
            public void OnSuccess(AIMConversation conversation) { conversation.extension.put("classId", "301"); }
            public void OnFailure(AIMError error) { }
        });
        // The phone knows where it is, and the user lets the app locate it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();

        // "+" shows the class group's entries, four a row: Location is one, with a size and its word.
        assertTrue(page.inputPanel.getAddAppButton().performClick());
        AgreedStart.idle();
        ViewPager apps = page.inputPanel.findViewById(R.id.chat_app_pager);
        View entry = MessageMenuTest.find(apps, page.getString(R.string.chat_app_title_gis));
        assertNotNull("the class group's + panel offers Location", entry);
        while (entry.findViewById(R.id.icon_container) == null) {
            entry = (View) entry.getParent();
        }
        View icon = entry.findViewById(R.id.icon_container);
        assertTrue("Location's icon is " + icon.getWidth() + "x" + icon.getHeight() + " in a " + apps.getWidth() + " px row",
                icon.isShown() && icon.getHeight() > 0 && icon.getWidth() > 0 && entry.getWidth() <= apps.getWidth() / 4);
        // Forms (its art a remote picture the phone can't fetch here) shows an icon too.
        View forms = MessageMenuTest.find(apps, page.getString(R.string.dt_im_edu_group_form));
        while (forms.findViewById(R.id.chat_app_button_icon) == null) {
            forms = (View) forms.getParent();
        }
        View formsIcon = forms.findViewById(R.id.chat_app_button_icon);
        assertTrue("Forms' icon is " + formsIcon.getWidth() + "x" + formsIcon.getHeight(), formsIcon.getWidth() > 0 && formsIcon.getHeight() > 0);
        assertTrue(icon.performClick());
        AgreedStart.idle();
        assertNull("the share starts only when the user chooses it", shadowOf(app).peekNextStartedActivity());

        // The menu: the user shares the live location.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View share = MessageMenuTest.find(menu, page.getString(R.string.dt_im_location_share));
        assertNotNull("the menu offers to share the live location", share);
        assertTrue("the menu's share row is " + share.getWidth() + "x" + share.getHeight(), share.isShown() && share.getHeight() > 0);
        // a finger's tap at the row's centre
        int[] at = new int[2];
        share.getLocationInWindow(at);
        float x = at[0] + share.getWidth() / 2f;
        float y = at[1] + share.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the list takes the tap once the row has shown itself pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Activity sharing = AgreedStart.openNextStarted();
        assertTrue(sharing instanceof com.alibaba.android.dingtalkim.chat.gis.ShareLocationActivity);
        assertNull("no system bar above the page's own header", ((android.support.v7.app.AppCompatActivity) sharing).getSupportActionBar());
        TextView shown = sharing.findViewById(R.id.tv_location_number);
        assertTrue("the share page tells the location is shared", shown.isShown() && shown.getText().length() > 0);
        for (int i = 0; i < 40 && !AppServer.running().records().list("im.location.session").toString().contains("30.27"); i++) {
            // the map takes its picture of the place a moment after the first fix, then the session
            // starts and the place is sent
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }

        // The server holds the group's session, with Alice sharing her place.
        List<JSONObject> sessions = AppServer.running().records().list("im.location.session");
        assertEquals(1, sessions.size());
        assertEquals(team[0].conversationId(), sessions.get(0).getString("cid"));
        JSONObject user = sessions.get(0).getJSONArray("users").getJSONObject(0);
        assertEquals(String.valueOf(alice.accountId), user.getString("uid"));
        assertEquals(30.27, user.getJSONObject("location").getDoubleValue("latitude"), 0.001);
    }
}
