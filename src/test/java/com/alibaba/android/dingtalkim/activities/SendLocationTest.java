package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMsgContent;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgGeoContent;
import com.alibaba.android.ark.Received;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.taurus.web.kit.WorkPanelMiniAppTest;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.dingtalkadapter.im.map.TaurusMapActivity;
import com.alibaba.taurus.map.kit.locate.LocateViewActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import taurus.AimServiceManager;
import taurus.R;

/**
 * The "+" panel's Location opens the map page (AMapPlugin's map, as the
 * registry's config binds taurus_map_plugin) at the phone's place; its Sure sends the place, and
 * the chat shows the location message with the place's address. A tap on the
 * sent location's card, and on one Bob sends, opens the map's view-a-point page on that place.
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
        Tappable.tap(sure);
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

        // A finger on the sent location's card opens the place on the map's view-a-point page.
        tapCardShowsThePlace(page, 30.27, 120.15, "12 Lake Road, Hangzhou");

        // Bob's location arrives in the chat; a finger on its card opens his place the same way.
        AIMMsgContent bobsPlace = new AIMMsgContent();
        bobsPlace.contentType = AIMMsgContentType.CONTENT_TYPE_GEO;
        bobsPlace.geoContent = new AIMMsgGeoContent();
        bobsPlace.geoContent.latitude = 30.25;
        bobsPlace.geoContent.longitude = 120.17;
        bobsPlace.geoContent.locationName = "3 River Street, Hangzhou";
        File picture = File.createTempFile("bobs-map", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bobsPlace.geoContent.picLocalPath = picture.getPath();
        Received.from(AimServiceManager.Companion.getInstance().getMsgService(), chat[0].conversationId(),
                String.valueOf(chat[0].getPeerId()), bobsPlace);
        AgreedStart.waitUntil(() -> shown.getCount() == 2);
        // the + panel is still open under the list, which shows the new row's top: a finger drags
        // the list up to see it whole
        dragUp(page, shown);
        tapCardShowsThePlace(page, 30.25, 120.17, "3 River Street, Hangzhou");
    }

    /**
     * Taps the newest location card of the chat at its centre, as a finger does; the map's
     * view-a-point page opens on the place, its marker (and the marker's window, shown on the map
     * with the name) named by it; a finger on Back brings the chat back.
     */
    static void tapCardShowsThePlace(ChatMsgActivity page, double latitude, double longitude, String name) throws Exception {
        AgreedStart.idle();
        ListView list = page.getMsgListView();
        View card = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.img_location);
        int[] at = new int[2], shown = new int[2];
        card.getLocationInWindow(at);
        list.getLocationInWindow(shown);
        assertTrue("the card is shown whole in the list: " + card.getWidth() + "x" + card.getHeight() + " px at " + at[1]
                        + ", the list's rows end at " + (shown[1] + list.getHeight()), card.isShown() && card.getWidth() > 0
                && at[1] >= shown[1] && at[1] + card.getHeight() <= shown[1] + list.getHeight());
        Tappable.tap(card);
        Activity opened = AgreedStart.openNextStarted();
        assertTrue("the card opens the map's point page, not " + opened, opened instanceof LocateViewActivity);
        AMap map = ((MapView) opened.findViewById(R.id.map_view)).getMap();
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals(latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(longitude, marker.getPosition().longitude, 1e-9);
        assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue("the marker's window is shown", marker.isInfoWindowShown());
        TextView title = map.getInfoWindowAdapter().getInfoWindow(marker).findViewById(R.id.taurus_map_info_window_textview);
        assertEquals("the marker's window names the place", name, title.getText().toString());
        // the window is drawn over the map at the marker: its name is on the screen
        TextView shownName = opened.findViewById(R.id.taurus_map_info_window_textview);
        assertTrue("the marker's window is on the page", shownName != null);
        View screen = opened.getWindow().getDecorView();
        shownName.getLocationInWindow(at);
        assertTrue("the name is shown whole on the page: " + shownName.getWidth() + "x" + shownName.getHeight() + " px at " + at[0] + "," + at[1],
                shownName.isShown() && shownName.getWidth() > 0 && shownName.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + shownName.getWidth() <= screen.getWidth() && at[1] + shownName.getHeight() <= screen.getHeight());
        assertEquals(name, shownName.getText().toString());
        // a finger on Back closes the page, and the chat is in front again
        View back = opened.findViewById(R.id.icon_back);
        assertTrue("Back is shown with a size: " + back.getWidth() + "x" + back.getHeight(), back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        Tappable.tap(back);
        assertTrue("Back closes the point page", opened.isFinishing());
        AgreedStart.closeFinished();
        assertTrue("the chat is in front again", shadowOf(page.getApplication()).getNextStartedActivity() == null
                && !page.isFinishing() && list.isShown());
    }

    /** A finger's drag up the list, from near its foot by half the list's height. */
    static void dragUp(ChatMsgActivity page, ListView list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int y = at[1] + list.getHeight() * 4 / 5;
        WorkPanelMiniAppTest.drag(page.getWindow().getDecorView(), y, y - list.getHeight() / 2);
    }
}
