/*
 * Opens the location page on a fixed point with location permission granted, then checks where the
 * map's camera is after the position button is tapped. The looper is paused, so posted work runs
 * only when the test idles the main looper. point() starts the page only up to resumed; each test
 * decides when to make it visible. In the first test a last known GPS location exists: a tap
 * before the page is visible leaves the camera on the point (30.27), while a tap after it moves
 * the camera to the fix (30.25, 120.17). In the second no location exists, so the camera stays put
 * with one marker.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.taurus.map.kit.locate.LocateViewActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The view-a-point page: its position button shows the phone's own place once the phone knows it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class LocateViewActivityTest {

    /** The page on a point, resumed; the phone's fix comes when the page is shown (visible). */
    private static ActivityController<LocateViewActivity> point() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the page is built, so it can ask for the phone's
        // position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, LocateViewActivity.class);
        intent.putExtra("latitude", 30.27);
        intent.putExtra("longitude", 120.15);
        intent.putExtra("title_point", "West Lake office");
        // visible() is left out here, so the window is not yet shown when a test first taps.
        return Robolectric.buildActivity(LocateViewActivity.class, intent).create().start().postCreate(null).resume();
    }

    @Test
    public void aTapBeforeTheFixLeavesTheMapAndALaterTapShowsTheFix() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.17);
        // Set before the page is built, so the fix is already known when the page asks.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<LocateViewActivity> controller = point();
        LocateViewActivity point = controller.get();
        AMap map = ((MapView) point.findViewById(R.id.map_view)).getMap();

        point.findViewById(R.id.btn_position).performClick();
        // Only now is the page shown; the check just after reads the camera without idling, so
        // nothing posted by the first tap has run.
        controller.visible();
        assertEquals("the map stays on the point", 30.27, map.getCameraPosition().target.latitude, 1e-9);
        point.findViewById(R.id.btn_position).performClick();
        // Idling runs the camera move posted by the second tap.
        ShadowLooper.idleMainLooper();
        assertEquals(30.25, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.17, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void withNoFixThePositionButtonLeavesTheMapOnThePoint() {
        LocateViewActivity point = point().visible().get();
        AMap map = ((MapView) point.findViewById(R.id.map_view)).getMap();

        point.findViewById(R.id.btn_position).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(30.27, map.getCameraPosition().target.latitude, 1e-9);
        // The point's own marker is the only one, since no fix was ever drawn.
        assertEquals("no second marker", 1, map.getMapScreenMarkers().size());
    }
}
