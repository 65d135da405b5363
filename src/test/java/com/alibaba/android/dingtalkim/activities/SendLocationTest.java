package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.dingtalkadapter.im.map.TaurusMapActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import taurus.R;

/**
 * Issue 64, item 7: the "+" panel's Location opens the map page (AMapPlugin's map, as the
 * registry's config binds taurus_map_plugin) at the phone's place; its Sure sends the place, and
 * the chat shows the location message with the place's address.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.ShadowSystemBinding.class, SendLocationTest.PlaceGeocoder.class}, qualifiers = "w360dp-h640dp-xxhdpi")
public class SendLocationTest {

    /** The phone's geocoder, a device: it knows the address of every point. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.US);
            place.setAddressLine(0, "12 Lake Road, Hangzhou");
            return Collections.singletonList(place);
        }
    }

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void thePlacePickedOnTheMapIsSentToTheChat() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        PlusPanelTest.tapInPanel(page, R.string.taurus_map_location);
        Activity map = AgreedStart.openNextStarted();
        assertTrue("Location opens the map page", map instanceof TaurusMapActivity);
        // the map locates the phone and looks its place up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View sure = MessageMenuTest.find(map.getWindow().getDecorView(), map.getString(R.string.sure));
        assertTrue("the map page's Sure is shown with a size", sure != null && sure.isShown() && sure.getWidth() > 0 && sure.getHeight() > 0);
        int[] at = new int[2];
        sure.getLocationInWindow(at);
        float x = at[0] + sure.getWidth() / 2f, y = at[1] + sure.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        map.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the map's picture is taken a moment later, then the place is sent and the page closes
        List<Message> kept = new ArrayList<>();
        for (int i = 0; i < 40 && PlusPanelTest.listed(chat[0], kept) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue("the map page closes", map.isFinishing());
        assertEquals(1, kept.size());
        MessageContent.GeoContent geo = (MessageContent.GeoContent) kept.get(0).messageContent();
        assertEquals(30.27, geo.latitude(), 0.001);
        assertEquals("12 Lake Road, Hangzhou", geo.locationName());

        ListView shown = page.getMsgListView();
        AgreedStart.waitUntil(() -> shown.getCount() == 1);
        View row = shown.getAdapter().getView(0, null, shown);
        TextView place = row.findViewById(R.id.tv_location);
        assertEquals("the chat's row shows the place", "12 Lake Road, Hangzhou", place.getText().toString());
        assertEquals(View.VISIBLE, place.getVisibility());
    }
}
