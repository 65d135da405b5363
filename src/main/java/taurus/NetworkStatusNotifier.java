/*
 * Keeps one lazily created ConnectivityManager.NetworkCallback and registers it through
 * NetworkCallbackHelper. onAvailable sends an online event to the topmost H5 page and onLost sends
 * offline; capability changes send nothing. Registration errors are only logged.
 */
package taurus;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * 发送网络状态变化事件
 */
public class NetworkStatusNotifier {

    /**
     * Shared by all calls to register, so the same callback object is registered each time.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 注册网络状态变化监听
     */
    public static void register() {

        // Must run before registration, since register passes the field directly.
        initCallback();
        try {
            NetworkCallbackHelper.getInstance().registerNetworkCallback(TaurusManager.getApplication(), networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
            TaurusLog5.logThrowable("NetworkStatsEvent", "registerNetworkStatsCallback failed:", e);
        }
    }

    private static void sendOnlineEvent() {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        H5Page h5Page = h5Service.getTopH5Page();
        if(h5Page != null){
            try {
                // The event carries no data; pages learn only the new state.
                h5Page.getBridge().sendDataWarpToWeb("online", null, null);
            } catch (Exception e){
                TaurusLog5.error("NetworkStatsEvent", "发送消息异常:" + e.getMessage());
            }
        }
    }

    private static void sendOfflineEvent() {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        H5Page h5Page = h5Service.getTopH5Page();
        if(h5Page != null){
            try {
                h5Page.getBridge().sendDataWarpToWeb("offline", null, null);
            } catch (Exception e){
                TaurusLog5.error("NetworkStatsEvent", "发送消息异常:" + e.getMessage());
            }
        }
    }

    static void notifyOnline() {

        sendOnlineEvent();
    }

    static void notifyOffline() {
        sendOfflineEvent();
    }

    private static void initCallback() {
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    notifyOnline();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    notifyOffline();
                }

                @Override
                public void onCapabilitiesChanged(Network network,
                                                  NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }
            };
        }
    }
}
