/*
 * Drives place search in the locate page from start to finish. The test loads two places into
 * PoiSearch, opens a web page and makes its locateOnMap call, then waits for the locate page to
 * settle on a place. It then searches, picks a result and sends it. The pick does not relaunch the
 * locate page; the test hands the pick's intent to it as a new intent, so the send reads the
 * picked place. The places set on PoiSearch are static, so the After step clears them for later
 * tests.
 */
package com.alibaba.taurus.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.map.kit.locate.LocateActivity;
import com.alibaba.taurus.map.kit.locate.LocateSearchActivity;
import com.alibaba.taurus.web.WebPages;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Place search in the map's locate page: the user searches a name, the places the map
 * stand-in holds that match are listed, the one picked becomes the locate page's place, and
 * choosing it answers the page's locateOnMap call with that place.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PlaceSearchOnMapTest {

    /**
     * Runs after the test whether it passes or fails; without it, the two places set on PoiSearch
     * would still be there for any later test in the same run.
     */
    @After
    public void forgetPlaces() {
        PoiSearch.setPlaces(null);
    }

    @Test
    public void aPlaceFoundBySearchAnswersThePage() throws Exception {
        // The keyword typed below matches this place and not the park, which is why exactly one
        // result is expected. The city set here is what comes back as the answer's city.
        PoiItem library = new PoiItem("poi-1", new LatLonPoint(30.2712, 120.1503), "City Library", "12 Lake Road");
        library.setCityName("Hangzhou");
        PoiSearch.setPlaces(Arrays.asList(library, new PoiItem("poi-2", new LatLonPoint(30.2690, 120.1490), "Riverside Park", "1 River Road")));
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WebView webView = WebPages.open("https://portal.example.com/checkin.html");
        // Client id 7 is what the answer must echo, which ties the reply to this call.
        WebPages.call(webView, "locateOnMap", "{\"latitude\":30.27,\"longitude\":120.15,\"scope\":300}", "7");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        LocateActivity locate = (LocateActivity) AgreedStart.openNextStarted();
        // The search starts only once the locate page holds its first place. That way the later
        // send can be shown to carry the picked place and not the first one.
        AgreedStart.waitUntil(() -> LocateOnMapTest.placeFound(locate));

        // The search control is shown with a size and draws its glyph.
        android.view.View searchControl = locate.findViewById(R.id.icon_search);
        // Size is checked as well as visibility, because a view can count as shown while laid out
        // at zero width or height, where nobody could tap it.
        assertTrue("search " + searchControl.getWidth() + "x" + searchControl.getHeight(), searchControl.isShown() && searchControl.getWidth() > 0 && searchControl.getHeight() > 0);
        assertTrue("search draws a glyph", searchControl instanceof android.widget.ImageView && ((android.widget.ImageView) searchControl).getDrawable() != null);
        locate.findViewById(R.id.icon_search).performClick();
        AgreedStart.idle();
        Activity search = AgreedStart.openNextStarted();
        assertEquals(LocateSearchActivity.class, search.getClass());
        EditText keyword = search.findViewById(R.id.location_search_edit_text);
        keyword.setText("library");
        // Fires the search the way the keyboard's search key would; no input method is involved.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_search_result_view);
        // Waits for laid-out rows as well as the adapter count, because clicking child 0 needs a
        // row view to exist, not just data.
        AgreedStart.waitUntil(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0);
        assertEquals("only the matching place is listed", 1, results.getAdapter().getItemCount());
        results.getChildAt(0).performClick();
        AgreedStart.idle();
        // getNextStartedActivity removes the intent from the queue, so it is read once here and
        // reused below.
        Intent picked = shadowOf(app).getNextStartedActivity();
        assertNotNull("the pick goes back to the locate page", picked);
        assertTrue("the search page closes", search.isFinishing());
        // The locate page is below in the task: it takes the pick as its new intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(locate, picked);
        // btn_close is the send button; clicking it answers the page's locateOnMap call.
        locate.findViewById(R.id.btn_close).performClick();
        AgreedStart.idle();

        JSONObject answer = WebPages.answer(webView);
        assertEquals("7", answer.getString("clientId"));
        JSONObject result = answer.getJSONObject("data").getJSONObject("result");
        assertEquals("City Library", result.getString("title"));
        // 30.2712 is the library's latitude, not the 30.27 of the call, so this shows the answer
        // carries the picked place and not the point the page asked about.
        assertEquals(30.2712, result.getDoubleValue("latitude"), 1e-6);
        assertEquals("Hangzhou", result.getString("city"));
    }
}
