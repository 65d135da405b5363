/*
 * Single implementation behind NetworkMonitorManager, tracking progress in state: 0 before init, 1
 * once a valid init has started, 2 once the sender exists. init validates the config, then on a
 * new thread builds the sender and asks FilterHandler to update from the server, and registers an
 * activity hook that notifies ForegroundListeners on foreground and background transitions.
 * changeHost, openHttp and updateUserNick either forward to the sender or store the value for
 * initSender to use. getSender builds the sender on demand if the background thread has not done
 * so yet.
 */
package com.alibaba.sdk.android.networkmonitor;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.emas.EmasSender;
import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;
import com.alibaba.sdk.android.networkmonitor.utils.EmasNetworkLog;
import com.alibaba.sdk.android.networkmonitor.utils.ForegroundListener;
import com.alibaba.sdk.android.networkmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.ActivityLifecycleHook;
import taurus.ActivityTracker;

public class NetworkMonitorManagerImpl extends NetworkMonitorManager {
    static NetworkMonitorManagerImpl INSTANCE = new NetworkMonitorManagerImpl();
    private Config config;
    private final AtomicInteger state = new AtomicInteger(0);
    private Context context;
    /**
     * Copy-on-write, so listeners added through addLifecycleListener while a lifecycle callback
     * iterates them do not disturb that loop.
     */
    private List<ForegroundListener> lifecycleListeners = new CopyOnWriteArrayList<ForegroundListener>();
    private List<Logger> loggers;
    private EmasSender sender;
    private String userNick;
    private String host;
    /**
     * Boxed so null can mean openHttp was never called, letting initSender fall back to
     * config.useHttp.
     */
    private Boolean useHttp;

    @Override
    public void addLogger(Logger logger) {
        if (logger == null) {
            return;
        }
        if (this.loggers == null) {
            this.loggers = new ArrayList<Logger>();
        }
        this.loggers.add(logger);
    }

    @Override
    public synchronized void changeHost(String host) {
        if (this.state.get() == 2) {
            this.sender.changeHost(host);
        } else {
            this.host = host;
        }
    }

    @Override
    public void init(Config config) {
        if (config.context == null || TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appKey) ||
        TextUtils.isEmpty(config.appVersion) || TextUtils.isEmpty(config.rsaPublicKey)) {
            EmasNetworkLog.warn("NetworkMonitorManager", "init network monitor failed. please check params.");
            return;
        }
        // Only the first valid call moves state from 0 to 1; later calls, even with a different
        // config, do nothing.
        if (this.state.compareAndSet(0, 1)) {
            this.context = config.context.getApplicationContext();
            this.config = config;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initSender();
                    // 更新过滤规则
                    FilterHandler.getInstance().updateFromServer(NetworkMonitorManagerImpl.this.config.appId, NetworkMonitorManagerImpl.this.config.rsaPublicKey);
                }
            }).start();
            ActivityTracker.getInstance().addLifecycleHook(new ActivityLifecycleHook() {
                @Override
                public void onForeground(Activity activity) {
                    // Listeners fire only when the foreground count is 1 now and the previous
                    // count was not 1, with elapsedRealtime as the timestamp.
                    if (ActivityTracker.getInstance().getForegroundCount() == 1 && ActivityTracker.getInstance().getPreviousForegroundCount() != 1) {
                        if (lifecycleListeners == null || lifecycleListeners.isEmpty()) {
                            return;
                        }
                        long now = SystemClock.elapsedRealtime();
                        for (ForegroundListener listener : lifecycleListeners) {
                            listener.onForeground(now);
                        }
                    }
                }

                @Override
                public void onBackground(Activity activity) {
                    // Unlike onForeground, every background callback notifies the listeners, with
                    // no count check.
                    if (lifecycleListeners == null || lifecycleListeners.isEmpty()) {
                        return;
                    }
                    long now = SystemClock.elapsedRealtime();
                    for (ForegroundListener listener : lifecycleListeners) {
                        listener.onBackground(now);
                    }
                }
            });
            EmasNetworkLog.debug("NetworkMonitorManager", "init network monitor success. version=1.6.4-SNAPSHOT");
        }
    }

    @Override
    public synchronized void openHttp(boolean useHttp) {
        if (this.state.get() == 2) {
            this.sender.openHttp(useHttp);
        } else {
            this.useHttp = useHttp;
        }
    }

    @Override
    public void removeLogger(Logger logger) {
        if (logger == null) {
            return;
        }
        if (loggers == null) {
            return;
        }
        loggers.remove(logger);
    }

    @Override
    public synchronized void updateUserNick(String nick) {
        if (this.state.get() == 2) {
            this.sender.setUserNick(nick);
        } else {
            this.userNick = nick;
        }
    }

    private synchronized void initSender() {
        // Makes repeat calls from the init thread and from getSender harmless; only the first call
        // builds the sender.
        if (this.sender != null) {
            return;
        }
        // Values stored by updateUserNick, changeHost and openHttp before this point take
        // precedence over the matching Config fields.
        this.sender = new EmasSender.Builder().context(config.context)
                .appId(config.appId).appKey(config.appKey).appVersion(config.appVersion)
                .channel(config.channel).userNick(userNick == null ? config.userNick : userNick)
                .host(host == null ? config.host : host)
                .businessKey("61004_AliHANetwork").openHttp(useHttp == null ? config.useHttp : useHttp)
                .appSecret(config.appSecret).build();
        this.state.set(2);
    }

    public boolean isInitialized() {
        // True from state 1, so it can report initialized before the sender has been built.
        return this.state.get() > 0;
    }

    public Context getContext() {
        return this.context;
    }

    public void addLifecycleListener(ForegroundListener foregroundListener) {
        lifecycleListeners.add(foregroundListener);
    }

    public List<Logger> getLoggers() {
        return loggers;
    }

    public EmasSender getSender() {
        if (this.sender != null) {
            return this.sender;
        }
        // Builds the sender on the caller's thread when init's background thread has not finished;
        // this needs init to have set config first.
        initSender();
        return this.sender;
    }
}
