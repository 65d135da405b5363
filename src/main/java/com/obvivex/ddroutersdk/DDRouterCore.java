/*
 * Implements the SDK's operations on top of the NocVpnClientImpl singleton, with SdkConfigStore as
 * the saved record of activation (a nonzero host id) and of the configuration to reconnect with.
 * activate writes that configuration, registers an ActivateCallback and calls prepare; connect
 * rebuilds a ConfigItem from the store and registers a callback that removes itself on running or
 * failed, and disconnect does the same on stopped or failed. endpointStatus is shared with
 * ActivateCallback and read by isConnected, while the long-lived provisionCallback turns its
 * changes into ConnectionStatusListener calls. setVendor and setVpnType must be called before
 * initialize.
 */
package com.obvivex.ddroutersdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.senlime.nexus.engine.NexusSdk;
import com.senlime.nexus.engine.base.DeviceEndpointStatus;
import com.senlime.nexus.engine.base.ProvisionCallback;
import com.senlime.nexus.engine.client.NocVpnClientImpl;
import com.senlime.nexus.engine.event.EventBase;
import com.senlime.nexus.engine.model.ConfigItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

class DDRouterCore {
    static final String TAG = "c";
    /**
     * Both this and vpnType must be set before initialize, which throws IllegalStateException
     * while either is null.
     */
    private DDRouterManager.VpnType vpnType;
    private DDRouterManager.Vendor vendor;
    /**
     * Copy-on-write, so listeners can register or unregister while provisionCallback is iterating;
     * each loop walks a snapshot and never throws ConcurrentModificationException.
     */
    private List<DDRouterManager.ConnectionStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    /**
     * Latest status from the engine, null until the first report; written by ActivateCallback and
     * provisionCallback, read by isConnected.
     */
    final AtomicReference<DeviceEndpointStatus> endpointStatus = new AtomicReference<>();
    /**
     * Long-lived callback, added by initialize or after a successful activation; it ignores every
     * event except status changes.
     */
    final ProvisionCallback provisionCallback = new ProvisionCallback() {

        @Override
        public void onCredentialInvalid(int code) {
        }

        @Override
        public void onCredentialNeeded() {
        }

        @Override
        public void onEventReceived(EventBase event) {
        }

        @Override
        public void onProvisionRequestReceived() {
        }

        @Override
        public void onResumeRequestReceived() {
        }

        @Override
        public void replay() {
        }

        @Override
        public void onStatusChanged(DeviceEndpointStatus status) {
            Log.i(TAG, "onStatusChanged: " + status.toString());
            // getAndSet hands back the previous status atomically, so each report is compared with
            // exactly the one before it.
            DeviceEndpointStatus oldStatus = endpointStatus.getAndSet(status);
            // With no previous status nothing is reported; the first status only seeds the
            // comparison.
            if (oldStatus != null) {
                // Listeners hear only edges: an old status that is not running followed by a
                // running one gives onStatusChanged(true) once, and a repeated running report
                // gives nothing.
                if (!oldStatus.isRunning() && status.isRunning()) {
                    for (DDRouterManager.ConnectionStatusListener listener : statusListeners) {
                        listener.onStatusChanged(true);
                    }
                }
                if (oldStatus.isRunning() && !status.isRunning()) {
                    for (DDRouterManager.ConnectionStatusListener listener : statusListeners) {
                        listener.onStatusChanged(false);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the configuration that activate saved, falling back to the store getters' defaults
     * for missing keys; the seventh argument is true exactly when a host id is stored.
     */
    private ConfigItem buildConfigItem(Context context) {
        SdkConfigStore store = SdkConfigStore.getInstance(context);
        ConfigItem configItem = new ConfigItem(store.getId(), store.getHostId(), store.getHostName(),
                store.getDefaultOtapUrl(), store.getDefaultPackageName(), store.getServerRequirements(), store.getHostId() != 0, false);
        return configItem;
    }

    /**
     * Clears local preferences first, then asks the engine to wipe its own data; afterwards
     * isActivated returns false because the host id reads as 0.
     */
    private void wipeData(Context context) {
        SdkConfigStore.getInstance(context).clear();
        NocVpnClientImpl.getInstance().requestWipeData();
    }

    public void initialize(Context context) {
        Log.i(TAG, "initialize, DDSdkVer=1.0.0.42.202107011213, NexusSdkVer=" + NexusSdk.getVersionName());
        if (vendor == null) {
            throw new IllegalStateException("请设置钉路由供应商");
        }
        if (vpnType == null) {
            throw new IllegalStateException("请设置钉路由VPN类型");
        }
        // Only the OBVIVEX vendor with the SYSTEM VPN type re-registers provisionCallback, and
        // only when a host id survives from an earlier activation, so status listeners work again
        // after a restart.
        if (vendor == DDRouterManager.Vendor.OBVIVEX && vpnType == DDRouterManager.VpnType.SYSTEM) {
            if (isActivated(context)) {
                NocVpnClientImpl.getInstance().addProvisionCallback(provisionCallback);
            }
        }
    }

    public void activate(final Context context, String umId, String verificationCode, String otapUrl, final DDRouterManager.ActiveResultListener activeResultListener) {
        Log.i(TAG, "activate enter, umid: " + umId + ", serverUrl: " + otapUrl);
        // A device that is already activated is connected instead, and the connect result is
        // passed on to the activation listener.
        if (isActivated(context)) {
            Log.i(TAG, "Already activated, connect");
            connect(context, new DDRouterManager.ConnectResultListener() {
                @Override
                public void onConnectSuccess() {
                    if (null != activeResultListener) {
                        activeResultListener.onActiveSuccess();
                    }
                }

                @Override
                public void onError(DDRouterManager.ErrorCode errorCode) {
                    if (null != activeResultListener) {
                        activeResultListener.onError(errorCode);
                    }
                }
            });
            return;
        }
        String emmConfigType = "com.senlime.nexus.server.proxy";
        String clientCategory = "com.senlime.nexus.app.noc";
        // Checks run in this order: policy prohibition, VPN permission, then an activation already
        // in progress. Each one returns early and reports an error only if a listener was given.
        if (PolicyConfigStore.getInstance(context).isProhibit()) {
            if (null != activeResultListener) {
                Log.w(TAG, "Disabled by policy");
                activeResultListener.onError(DDRouterManager.ErrorCode.ERROR_DISABLED);
            }
            return;
        }
        final NocVpnClientImpl client = NocVpnClientImpl.getInstance();
        if (!client.isPrepared(context)) {
            if (null != activeResultListener) {
                Log.w(TAG, "No VPN permission");
                activeResultListener.onError(DDRouterManager.ErrorCode.ERROR_NO_PROMISSION);
            }
            return;
        }
        if (client.getRunningStatus().isActivating()) {
            Log.i(TAG, "activate reentry");
            if (null != activeResultListener) {
                activeResultListener.onError(DDRouterManager.ErrorCode.ERROR_DUPLICATE_CALL);
            }
            return;
        }
        String hostName = "钉路由";
        // These values are saved before prepare so that a later connect can rebuild the same
        // configuration through buildConfigItem.
        final SdkConfigStore store = SdkConfigStore.getInstance(context);
        store.setHostName(hostName);
        store.setOtapUrl(otapUrl);
        store.setServerRequirements(emmConfigType);
        store.setPackageName(clientCategory);
        // Id 0 is used for a first activation; the real id and host id are saved by
        // ActivateRunnable once the engine reports running.
        ConfigItem configItem = new ConfigItem(0, hostName, otapUrl, clientCategory, emmConfigType);
        configItem.l1Bypass = false;
        client.setConfiguration(configItem);
        // Registered before prepare is called, so the callback is already in place when prepare
        // starts the activation.
        client.addProvisionCallback(new ActivateCallback(this, client, umId, verificationCode, store, activeResultListener));
        client.prepare(context, 0);
        Log.i(TAG, "activate exit");
    }

    public void registerStatusListener(DDRouterManager.ConnectionStatusListener listener) {
        Log.i(TAG, "registerConnectionStatusListener");
        statusListeners.add(listener);
    }

    public void disconnect(final DDRouterManager.DisconnectResultListener disconnectResultListener) {
        Log.i(TAG, "disconnect enter");
        // Read before client.disconnect so that the branches below reflect the state at entry.
        final boolean connected = isConnected();
        final NocVpnClientImpl client = NocVpnClientImpl.getInstance();
        if (connected) {
            // Added before client.disconnect so a stop reported during that call is not missed;
            // failed counts the same as stopped, and the callback removes itself after reporting.
            client.addProvisionCallback(new ProvisionCallback() {

                @Override
                public void onCredentialInvalid(int code) {
                }

                @Override
                public void onCredentialNeeded() {
                }

                @Override
                public void onEventReceived(EventBase event) {
                }

                @Override
                public void onProvisionRequestReceived() {
                }

                @Override
                public void onResumeRequestReceived() {
                }

                @Override
                public void replay() {
                }

                @Override
                public void onStatusChanged(DeviceEndpointStatus status) {
                    if (status.isStopped() || status.isFailed()) {
                        Log.i(TAG, "disconnect success");
                        if (null != disconnectResultListener) {
                            disconnectResultListener.onDisconnectSuccess();
                        }
                        client.removeProvisionCallback(this);
                    }
                }
            });
        }
        client.disconnect();
        // When nothing was connected, success is reported right away, because no one-shot callback
        // was registered to report it.
        if (!connected) {
            Log.i(TAG, "not connected");
            if (null != disconnectResultListener) {
                disconnectResultListener.onDisconnectSuccess();
            }
        }
        Log.i(TAG, "disconnect exit");
    }

    public void setLogFilter(final DDRouterManager.LogFilter logFilter) {
        Log.i(TAG, "setLogFilter");
        // A null filter is ignored and leaves any handler installed earlier in place.
        if (null == logFilter) {
            Log.i(TAG, "LogFilter is null");
            return;
        }
        NexusSdk.setLogMessageHandler(new NexusSdk.a_2() {
            @Override
            public boolean handle(int level, String tag, String msg) {
                // Map the engine's log levels 0..3 onto android.util.Log priorities
                int slevel = android.util.Log.VERBOSE;
                // Unknown levels keep VERBOSE; for example level 1 becomes Log.WARN, and if the
                // filter rejects that message the handler returns true.
                switch (level) {
                    case 0:
                        slevel = android.util.Log.INFO;
                        break;
                    case 1:
                        slevel = android.util.Log.WARN;
                        break;
                    case 2:
                        slevel = android.util.Log.ERROR;
                        break;
                    case 3:
                        slevel = android.util.Log.ASSERT;
                        break;
                }
                // The result is inverted, so the handler returns true exactly when the filter
                // blocks the message.
                return !logFilter.isLoggable(slevel, tag, msg);
            }
        });
    }

    public void connect(final Context context, final DDRouterManager.ConnectResultListener connectResultListener) {
        Log.i(TAG, "connect enter");
        // An existing connection is reported as success; unlike the error branches, this path
        // still reaches the exit log below.
        if (isConnected()) {
            Log.i(TAG, "connected already");
            if (null != connectResultListener) {
                connectResultListener.onConnectSuccess();
            }
        } else if (!isActivated(context)) {
            if (null != connectResultListener) {
                connectResultListener.onError(DDRouterManager.ErrorCode.ERROR_ILLEGAL_STATE);
            }
            return;
        } else {
            final NocVpnClientImpl client = NocVpnClientImpl.getInstance();
            // Permission is checked before an in-progress resume, the same order activate uses for
            // permission and an in-progress activation.
            if (!client.isPrepared(context)) {
                if (null != connectResultListener) {
                    connectResultListener.onError(DDRouterManager.ErrorCode.ERROR_NO_PROMISSION);
                }
                return;
            } else if (client.getRunningStatus().isResuming()) {
                Log.i(TAG, "connect reentry");
                if (null != connectResultListener) {
                    connectResultListener.onError(DDRouterManager.ErrorCode.ERROR_DUPLICATE_CALL);
                }
                return;
            } else {
                // Set before prepare, from the values activate saved in the store.
                client.setConfiguration(buildConfigItem(context));
                client.addProvisionCallback(new ProvisionCallback() {

                    @Override
                    public void onCredentialInvalid(int code) {
                    }

                    @Override
                    public void onCredentialNeeded() {
                    }

                    @Override
                    public void onEventReceived(EventBase event) {
                    }

                    @Override
                    public void onProvisionRequestReceived() {
                    }

                    @Override
                    public void onResumeRequestReceived() {
                    }

                    @Override
                    public void replay() {
                    }

                    @Override
                    public void onStatusChanged(DeviceEndpointStatus status) {
                        // Intermediate statuses return early and keep this callback registered;
                        // only running or failed reports a result and removes it.
                        if (status.isRunning()) {
                            Log.i(TAG, "connect success");
                            if (null != connectResultListener) {
                                connectResultListener.onConnectSuccess();
                            }
                        } else if (status.isFailed()) {
                            Log.i(TAG, "connect failed");
                            if (null != connectResultListener) {
                                connectResultListener.onError(DDRouterManager.ErrorCode.ERROR_OTHER);
                            }
                        } else {
                            return;
                        }
                        client.removeProvisionCallback(this);
                    }
                });
                client.prepare(context, 0);
            }
        }
        Log.i(TAG, "connect exit");
    }

    public void logout(final Context context, final DDRouterManager.LogoutResultListener logoutResultListener) {
        Log.i(TAG, "logout");
        // Logout goes on only after disconnect reports success. Data is wiped only if a host id is
        // stored, and provisionCallback is removed so ConnectionStatusListeners stop receiving
        // transitions.
        disconnect(new DDRouterManager.DisconnectResultListener() {
            @Override
            public void onDisconnectSuccess() {
                if (isActivated(context)) {
                    wipeData(context);
                }
                NocVpnClientImpl.getInstance().removeProvisionCallback(provisionCallback);
                Log.i(TAG, "logout success");
                // Called without a null check, so logoutResultListener must not be null.
                logoutResultListener.onLogoutSuccess();
            }

            @Override
            public void onError() {
                Log.w(TAG, "logout failed");
                logoutResultListener.onError();
            }
        });
    }

    public void setVendor(DDRouterManager.Vendor vendor) {
        // vendor must not be null, since name() is called on it before the assignment.
        Log.i(TAG, "Set verder to " + vendor.name());
        this.vendor = vendor;
    }

    public void setVpnType(DDRouterManager.VpnType vpnType) {
        // vpnType must not be null for the same reason.
        Log.i(TAG, "Set vpn type to " + vpnType.name());
        this.vpnType = vpnType;
    }

    public boolean isConnected() {
        // False both before any status has been reported and when the latest status is not
        // running.
        boolean connected = endpointStatus.get() != null && endpointStatus.get().isRunning();
        Log.i(TAG, "isConnected: " + connected);
        return connected;
    }

    public boolean requestVpnPermission(Activity activity, int activityRequestCode) {
        Log.i(TAG, "requestVpnPermission");
        if (NocVpnClientImpl.getInstance().isPrepared(activity)) {
            return true;
        } else {
            // Starts the permission request with the caller's request code and returns false at
            // once.
            NocVpnClientImpl.getInstance().prepare(activity, activityRequestCode);
            return false;
        }
    }

    public void unregisterStatusListener(DDRouterManager.ConnectionStatusListener listener) {
        Log.i(TAG, "unregisterConnectionStatusListener");
        statusListeners.remove(listener);
    }

    public boolean isActivated(Context context) {
        // Activation depends only on a nonzero stored host id, so wipeData or SdkConfigStore.clear
        // makes this false.
        boolean activated = SdkConfigStore.getInstance(context).getHostId() != 0;
        Log.i(TAG, "isActivated: " + activated);
        return activated;
    }

    public boolean isVpnPermissionGranted(Context context) {
        if (NocVpnClientImpl.getInstance().isPrepared(context)) {
            Log.i(TAG, "isVpnPermissionGranted true");
            return true;
        }
        Log.i(TAG, "isVpnPermissionGranted false");
        return false;
    }
}
