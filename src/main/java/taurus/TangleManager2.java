/*
 * Process-wide entry point for the SDK, reached through a singleton created on first use of
 * getInstance. init checks platform support and loads the native libraries, then wires the loader,
 * app context, bootstrap, network listener, platform dependencies, logger and remote level
 * command, in that order. Connection events from LWP fan out to the network-changed listeners. The
 * initialized and soLoaded flags are static, while the listener list and loader belong to the
 * single instance.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.tangle.sdk.DJTangleFactory;
import com.alibaba.android.tangle.sdk.platform.network.OnNetworkChangedListener;
import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.android.NetworkListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class TangleManager2 {

    private static boolean initialized = false;
    private static boolean soLoaded = false;
    /**
     * Copy-on-write, so each notification walks a snapshot and listeners added or removed
     * meanwhile don't change that pass.
     */
    private CopyOnWriteArrayList<OnNetworkChangedListener> listeners;
    /**
     * Null until init succeeds; volatile so getLoader on another thread sees the value init
     * assigned.
     */
    private volatile TangleLoader loader = null;
    private TangleManager2() {
        this.listeners = new CopyOnWriteArrayList();
    }
    public static TangleManager2 getInstance() {
        return TangleManager2.InstanceHolder.INSTANCE;
    }
    static private TangleLogger logger;


    /**
     * Requires API level LOLLIPOP (21) or higher, and logs the outcome on every call.
     */
    public static boolean isSupported() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.LOLLIPOP) {
            TangleLog.logInfo("[TangleManager] disable tangleSDK for major version is less than 5, SDK_INT: " + sdk);
            return false;
        } else {
            TangleLog.logInfo("[TangleManager] enable tangleSDK");
            return true;
        }
    }

    public static String getVersion() {
        return DJTangleFactory.getVersion2();
    }

    public static boolean isSoLoaded(){
        return soLoaded;
    }

    /**
     * Synchronized, so callers run it one at a time. initialized is set only after the last step,
     * so a completed run makes later calls return early, while a run stopped by an exception
     * leaves it false. An Exception while loading the native libraries clears soLoaded and returns
     * before any wiring.
     */
    public synchronized void init(Context context) {
        if (!isSupported()) {
            TangleLog.logInfo("[TangleManager] global switch off, not load");
            return;
        }

        if (initialized) {
            return;
        }
        try {
            SoRelinker.loadLibrary("dmojo_support");
            SoRelinker.loadLibrary("TangleSDK");
            soLoaded = true;
        }catch (Exception e){
            soLoaded = false;
            return;
        }
        if(!isSoLoaded()){
            TangleLog.logInfo("[TangleManager] load tangle so failed.");
            return;
        }
        loader = new TangleLoader();
        AppContextHolder.init(context);
        TangleBootstrap.init();
        LWP.addNetworkListener(networkListener);
        DJTangleFactory.initPlatformProvider2(new DefaultSdkDependencies());
        logger = new TangleLogger();
        DJTangleFactory.setTangleConfig2(logger);
        LogLevelConfig.registerListener();
        initialized = true;
    }

    /**
     * Passes the stored logger to the SDK config again once init has created one; before init it
     * does nothing.
     */
    public void unregisterLogger() {
        if (logger != null)
            DJTangleFactory.setTangleConfig2(logger);
    }

    public TangleLoader getLoader() {
        return loader;
    }

    /**
     * Only connect and disconnect events reach the listeners; the other callbacks just log or do
     * nothing.
     */
    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onRequest(TrafficInfo trafficInfo) {

        }

        @Override
        public void onConnectFailed(Exception e) {
            TangleLog.logInfo("[TangleManager] onConnectFailed.", Log.getStackTraceString(e));
        }

        @Override
        public void onNetworkUnavailable() {
            TangleLog.logInfo("[TangleManager] onNetworkUnavailable.");
        }

        @Override
        public void onConnected() {
            TangleLog.logInfo("[TangleManager] onConnected.");
            notifyNetworkConnected();
        }

        @Override
        public void onAccountTokenRequired() {

        }

        @Override
        public void onDisconnected(Exception e) {
            TangleLog.logInfo("[TangleManager] onDisconnected reason=", Log.getStackTraceString(e));
            notifyNetworkDisconnected(Log.getStackTraceString(e));
        }

        @Override
        public void onNetworkConnected() {
            TangleLog.logInfo("[TangleManager] onNetworkConnected.");
        }

        @Override
        public void onStartConnect() {
            TangleLog.logInfo("[TangleManager] onStartConnect.");
        }
    };

    private void notifyNetworkConnected() {
        TangleLog.logInfo("[TangleManager] notifyNetworkConnected. listener.size=", String.valueOf(listeners.size()));
        for (OnNetworkChangedListener listener : listeners) {
            listener.onNetworkConnected();
        }

    }

    private void notifyNetworkDisconnected(String error) {
        TangleLog.logInfo("[TangleManager] notifyNetworkDisconnected. listener.size=", String.valueOf(listeners.size()));
        for (OnNetworkChangedListener listener : listeners) {
            listener.onNetworkDisconnected(error);
        }
    }

    /**
     * INSTANCE is built when the holder class is first initialized, which the JVM does once, on
     * the first getInstance call.
     */
    static class InstanceHolder {
        private static TangleManager2 INSTANCE = new TangleManager2();

        private InstanceHolder() {
        }
    }
}
