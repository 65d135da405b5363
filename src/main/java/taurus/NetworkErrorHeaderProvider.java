/*
 * Menu view factory for a network-error header. bindView observes connectivity and reports each
 * change through the callback: primary action when connected, secondary when not. Tapping the
 * header opens the system wireless settings.
 */
package taurus;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.im.utils.NetConnectionLiveData;

public class NetworkErrorHeaderProvider implements MenuViewFactory {
    @Override
    public void bindView(final Context context, final ViewCallback callback) {
        NetConnectionLiveData liveData = new NetConnectionLiveData(context);
        // The context must also be a LifecycleOwner. The observation follows its lifecycle, so
        // updates stop when that owner is destroyed.
        liveData.observe((LifecycleOwner) context,
            (isNetworkOk) -> dispatchNetworkState(callback, isNetworkOk));
    }

    private static void dispatchNetworkState(ViewCallback callback, Boolean isNetworkOk) {
        if (isNetworkOk) {
            callback.onPrimaryAction();
        } else {
            callback.onSecondaryAction();
        }
    }

    @Override
    public void setCallback(ViewCallback callback) {
        // Setting a callback fires the primary action at once, the same signal a connected state
        // sends.
        callback.onPrimaryAction();
    }

    @Override
    public int getOrder() {
        // A fixed order value reported to whatever arranges the factories.
        return 100_000;
    }

    @Override
    public String getTitle() {
        return "network_error";
    }

    @Override
    public View createView(Context context, ViewGroup parent, ViewCallback viewCallback) {
        // The cast requires an Activity context, since the activity's layout inflater is used.
        Activity activity = (Activity) context;
        View networkErrorHeaderView = activity.getLayoutInflater().inflate(
            AppResources9.LayoutIds.layout_taurus_session_header_network, null, false);
        networkErrorHeaderView.setOnClickListener(view -> openWirelessSettings(context, view));
        return networkErrorHeaderView;
    }

    private static void openWirelessSettings(Context context, View view) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(intent);
        } catch (Throwable ex) {
            TaurusLogger.error("_IM_GD_", "NetworkErrorHeaderView",
                "im session start network setting fail:" + ex.getMessage());
        }
    }
}
