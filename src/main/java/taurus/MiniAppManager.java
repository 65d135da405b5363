/*
 * Runs a lazily created singleton that listens for load and unload actions on the "chat.container"
 * channel. Each event that passes the timestamp throttle is posted through MainHandler2. A load
 * starts initPageInstance, which launches the page on the foreground activity. The launch listener
 * stores the page instance by appId, then launches and starts it. An unload destroys and forgets
 * that instance. subscribeChannels must run before any event arrives.
 */
package taurus;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;

import java.util.HashMap;
import java.util.Map;

public class MiniAppManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile MiniAppManager instance;

    /**
     * Keyed by appId. Entries are added in onPrepare, read in onSuccess and on unload, and removed
     * on unload.
     */
    private final Map<String, IMiniPageInstance> pageInstances = new HashMap<>();
    /**
     * Holds the timestamp of the last event that was accepted. It starts at 0.
     */
    private long lastEventTime;
    private boolean pageLoading;

    private MiniAppManager() {
    }

    public static MiniAppManager getInstance() {
        if (instance == null) {
            synchronized (MiniAppManager.class) {
                if (instance == null) {
                    instance = new MiniAppManager();
                }
            }
        }
        return instance;
    }

    public void subscribeChannels() {
        try {
            IUniqueChannel pChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("chat.container");
            IUniSubscriber subscriber = new IUniSubscriber() {
                @Override
                public void handleEvent(String channel, String action, boolean needAck, String timeStampStr, JSONObject jsonData) {
                    long now = NumberUtils.parseLong(timeStampStr);
                    // ignore events arriving within 100 ms of the previous one
                    if (now - lastEventTime < 100) {
                        return;
                    }
                    // Only accepted events move this baseline. If the last accepted event was at
                    // 1000, events at 1050 and 1099 are dropped and one at 1100 is accepted. The
                    // throttle ignores the action, so an unload arriving soon after a load is also
                    // dropped.
                    lastEventTime = now;
                    String appId = jsonData.getString("appId");
                    String page = jsonData.getString("page");
                    // appId and page are read before posting and captured by the runnable, so the
                    // load and unload handling runs in the order the events were posted.
                    MainHandler2.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if ("action.load.miniapp".equals(action)) {
                                // Only one page loads at a time. pageLoading is cleared by an
                                // unload action, or by initPageInstance when the launch does not
                                // go ahead or fails.
                                if (!pageLoading) {
                                    pageLoading = true;
                                    initPageInstance(appId, page);
                                }
                            } else if ("action.unload.miniapp".equals(action)) {
                                // Unload clears pageLoading whichever appId it names, and it does
                                // so even when no instance was stored.
                                IMiniPageInstance instance = pageInstances.get(appId);
                                if (instance != null) {
                                    instance.onDestroy();
                                }
                                pageInstances.remove(appId);
                                pageLoading = false;
                            }
                        }
                    });
                }
            };
            // If the channel is null, nothing is subscribed and no error is reported.
            if (pChannel != null) {
                // Both actions share one subscriber, which tells them apart by the action string.
                pChannel.subscribe("action.load.miniapp", false, subscriber);
                pChannel.subscribe("action.unload.miniapp", false, subscriber);
            }
        } catch (Exception e) {
            Logger3.log("MiniAppManager", StringUtils3.concatStrings(new String[]{"initComponent WXException = ", e.getMessage()}));
        }
    }

    private void initPageInstance(String appId, String page) {
        LifecycleMonitor lifecycle = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // When there is no lifecycle monitor or the app is in the background, the load is
        // abandoned and the flag is reset so a later load can go ahead.
        if (lifecycle == null) {
            pageLoading = false;
            return;
        }
        if (lifecycle.isBackground()) {
            pageLoading = false;
            return;
        }
        MiniPageLauncher.launchMiniPage(lifecycle.getForegroundTopActivity(), appId, page, new IMiniPageInstanceInitListener() {
            @Override
            public void onPrepare(IMiniPageInstance instance) {
                // onSuccess finds the instance by appId, so the page is launched only if onPrepare
                // ran first. Otherwise onSuccess only logs.
                pageInstances.put(appId, instance);
            }

            @Override
            public void onSuccess() {
                IMiniPageInstance instance = pageInstances.get(appId);
                if (instance != null) {
                    instance.launchPage();
                    instance.onStart();
                }
                Logger3.log("MiniAppManager", StringUtils3.concatStrings(new String[]{"MiniAppManager", "initPageInstance success pageId = ", appId}));
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Only failure resets the flag here. After a success, pageLoading stays true until
                // an unload action arrives.
                pageLoading = false;
                Logger3.log("MiniAppManager", StringUtils3.concatStrings(new String[]{"MiniAppManager",
                        "initPageInstance errorCode = ", errorCode, " errorMsg = ", errorMsg}));
            }
        });
    }
}
