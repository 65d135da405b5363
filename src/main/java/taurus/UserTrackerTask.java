/*
 * Main-process startup task that sets up tracing. It adds network tags, starts the trace bundle,
 * keeps the global "network_type" property in step with connectivity broadcasts, and sets
 * "vipLayer" once a ModeValue event with value 1 arrives.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.taurus.android.trace.TraceActivator;

import java.util.HashMap;

public class UserTrackerTask extends AlphaTask {
    
    /**
     * Registered against the application context in initTracking; each connectivity broadcast
     * refreshes the network type.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                reportNetworkType();
            }
        }
        
    };
    
    public UserTrackerTask() {
        super("UserTracker");
    }
    
    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }
    
    @Override
    protected void execute() {
        initTracking();
    }
    
    private void initTracking() {
        // Six tags share the group and key "network" and differ only in the value string.
        TagSetStore.addTag("network", "network", "1207");
        TagSetStore.addTag("network", "network", "210011");
        TagSetStore.addTag("network", "network", "240123");
        TagSetStore.addTag("network", "network", "210023");
        TagSetStore.addTag("network", "network", "210100");
        TagSetStore.addTag("network", "network", "210025");

        TraceActivator traceActivator = new TraceActivator();
        HashMap map = new HashMap();
        // The trace bundle gets a single "channel_list" parameter.
        map.put("channel_list", "600000");
        traceActivator.start(map);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        TaurusManager.getApplication().registerReceiver(networkReceiver, filter);
        // Reporting right after registering sets the property at once, instead of waiting for the
        // first broadcast.
        reportNetworkType();
        
        TaurusSdk.addEventListener(ModeValue.class, new EventListener2() {
            
            @Override
            public void onMessage(Event2 customEvent) {
                final ModeValue modeValue = (ModeValue) customEvent;
                this.handleModeValue(modeValue);
            }

            public void handleModeValue(final ModeValue modeValue) {
                // Only value 1 updates the property; with no VipService nothing is set, and a null
                // tag type is stored as "".
                if (modeValue.getValue() != 1) {
                    return;
                }

                VipService vipService = TaurusSdk.getService(VipService.class);
                if (vipService != null) {
                    String layer = vipService.getVipTagType();
                    TraceFacade.setGlobalProperty("vipLayer", layer == null ? "" : layer);
                }
            }
        });
    }
    
    private void reportNetworkType() {
        // Each call overwrites the same global property with the current network type from
        // NetworkUtil.
        TraceFacade.setGlobalProperty("network_type",
            NetworkUtil.getNetType(TaurusManager.getApplication()).getType());
    }
    
}
