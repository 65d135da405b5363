/*
 * Three Robolectric tests of the EMM SDK. The first seeds a launcher policy's history row and
 * launcher settings through content providers, pushes a policy that names that row for deletion,
 * then polls until the history is empty. The second shadows NetworkStatsManager with fixed byte
 * counts and reads back the mobile traffic the SDK records. The third builds a fence in memory and
 * parses its disable status with no set-up at all. The first two call EmmSDK.init on the
 * Robolectric application before they touch the provider URIs, and the rows helper counts a
 * provider's rows for both the polling and the assertions.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.Uri;

import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.component.traffic.TrafficCalculator;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.fence.FenceDisableStatusParser;
import com.obvivex.emmsdk.util.StrategyUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The EMM SDK after its set-up (EmmSDK.init): the launcher settings a deleted launcher policy
 * leaves, the traffic it records, and the disable state it reads from a fence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EmmPolicyStateTest {

    @Test
    public void deletingALauncherPolicyClearsTheLauncherSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmmSDK.init(app);
        ContentValues history = new ContentValues();
        // This FLOW_NUM is the same string that the pushed policy's "del" field names below, which
        // is what ties the deletion to this history row.
        history.put("FLOW_NUM", "f-38-1");
        history.put("TYPE", 38);
        history.put("NAME", "com.corp.home,com.corp.home.Main");
        history.put("DATA", "{\"package\":\"com.corp.home\"}");
        app.getContentResolver().insert(ProviderUris.policyHistoryUri, history);
        ContentValues settings = new ContentValues();
        settings.put("UUID", "u-1");
        settings.put("PASSWORD", "2580");
        app.getContentResolver().insert(ProviderUris.safeLauncherSetUri, settings);

        // The deletion may finish on another thread, so the loop below polls the history provider
        // instead of asserting at once.
        ManagedDevice.push(app, "24", "f-24-1", "{\"del\":\"f-38-1\"}");
        // Polls at most 100 times at 100 ms, about ten seconds, and stops as soon as the history
        // is empty; the assertions run either way, so a timeout shows up as a wrong count rather
        // than a hang.
        for (int i = 0; i < 100 && rows(app, ProviderUris.policyHistoryUri) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, rows(app, ProviderUris.policyHistoryUri));
        // The settings row is keyed only by its own UUID and never refers to the flow, so its
        // removal shows that deleting the launcher policy also clears the launcher settings.
        assertEquals(0, rows(app, ProviderUris.safeLauncherSetUri));
    }

    @Test
    @Config(shadows = ShadowDeviceStats.class)
    public void aTrafficEventRecordsTheMobileBytes() {
        Application app = RuntimeEnvironment.getApplication();
        // A null proxy for the network-stats binder lets NetworkStatsManager be built under
        // Robolectric; each of the proxy's methods returns null or a default value, and the shadow
        // below supplies the figures that matter.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
        EmmSDK.init(app);

        TrafficCalculator.saveTrafficEvent(app, 2);
        try (Cursor cursor = app.getContentResolver().query(ProviderUris.trafficEventUri,
                new String[]{"MOBILE_TRAFFIC"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // 700 is the mobile bucket's 500 received plus 200 sent bytes from the shadow; the
            // other network's 200 plus 100 must not be added in.
            assertEquals(700L, cursor.getLong(0));
        }
    }

    @Test
    public void aFenceThatAllowsCellularAndTheSdCardDisablesNeither() throws Exception {
        FenceModel fence = new FenceModel();
        fence.timeRule = "{\"unit\":[]}";
        fence.fenceInfo = new JSONObject().put("timeFencePolicy", new JSONObject().put("deviceRestriction",
                new JSONObject().put("allowCellular", "1").put("allowSDCard", "1"))).toString();

        StrategyUtil.DisableStatus status = new FenceDisableStatusParser()
                .getFenceDisableStatus(Collections.singletonList(fence));
        assertFalse("cellular disabled", status.isCellularDisabled);
        assertFalse("SD card disabled", status.isSDCardDisabled);
    }

    /** The device's usage statistics: 700 bytes over mobile data and 300 over Wi-Fi today. */
    @Implements(NetworkStatsManager.class)
    public static class ShadowDeviceStats {
        /**
         * Ignores the subscriber and the time range and chooses its figures by network type alone,
         * so every query for mobile data gets the same bucket.
         */
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime,
                long endTime) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            // Bucket has no public setters, so the fields are set by reflection: mobile is 500
            // received and 200 sent, any other type 200 and 100.
            ReflectionHelpers.setField(bucket, "mRxBytes", networkType == ConnectivityManager.TYPE_MOBILE ? 500L : 200L);
            ReflectionHelpers.setField(bucket, "mTxBytes", networkType == ConnectivityManager.TYPE_MOBILE ? 200L : 100L);
            return bucket;
        }
    }

    /**
     * A null projection returns all columns and rows; try-with-resources closes the cursor after
     * getCount, and a null cursor from the resolver would throw here.
     */
    private static int rows(Application app, Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
