/*
 * Registers two callbacks on the LocationProxy singleton, each of which unregisters itself on its
 * first successful fix, and checks that both still get that fix. setUp initialises TaurusManager,
 * grants fine location permission and gives the shadow LocationManager a GPS fix at a fixed point,
 * timestamped now. The test then idles the main looper so delivery runs, and each callback records
 * its name in the shared fixed list.
 */
package com.alibaba.android.dingtalkbase.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.LocationCallback;
import taurus.TaurusManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationProxyTest {

    /**
     * Names of the callbacks that reached onSuccess. The list is sorted before the comparison, so
     * delivery order does not matter.
     */
    private final List<String> fixed = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(30.28);
        last.setLongitude(120.02);
        last.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(last);
    }

    @Test
    public void twoCallbacksThatStopOnTheirFirstFixBothGetIt() {
        LocationProxy proxy = LocationProxy.getInstance(RuntimeEnvironment.getApplication());
        proxy.registerCallback(new Once("first", proxy));
        proxy.registerCallback(new Once("second", proxy));

        // Runs the posted location work. Each callback removes itself from inside onSuccess, while
        // the proxy is still delivering to its registered callbacks.
        shadowOf(Looper.getMainLooper()).idle();

        fixed.sort(null);
        assertEquals(List.of("first", "second"), fixed);
    }

    /** A callback that wants one fix: it takes itself off the proxy on its first success. */
    private class Once implements LocationCallback {
        private final String name;
        private final LocationProxy proxy;

        Once(String name, LocationProxy proxy) {
            this.name = name;
            this.proxy = proxy;
        }

        @Override
        public void onLocation(AMapLocation location) {
        }

        @Override
        public void onSuccess(AMapLocation location) {
            fixed.add(name);
            // Unregisters inside the proxy's own callback, so the removal happens during delivery,
            // not after it.
            proxy.unregisterCallback(this);
        }

        @Override
        public void onError(AMapLocation location) {
        }
    }
}
