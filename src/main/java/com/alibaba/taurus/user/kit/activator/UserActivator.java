/*
 * Starts the user feature as a whole: it starts the contact and user kit lifecycles with the same
 * parameters, registers the ownness observer service and the profile URL replacer, and creates
 * notification channels. stop forwards only to the two child lifecycles.
 */
package com.alibaba.taurus.user.kit.activator;

import android.os.Build;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.dinggov.bundle.contact.ContactActivator;

import java.util.Map;

import taurus.ChannelCache;
import taurus.OwnnessObserver;
import taurus.OwnnessServiceImpl;
import taurus.ProfileUrlReplacer;
import taurus.ReplaceRuleRegistry;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;
import taurus.WorkMsgChannelHelper;

public class UserActivator extends ServiceLifecycle {
    private static final String TAG = "UserActivator";

    /**
     * Kept so stop can reach the children; both stay null until start runs, which is why stop
     * checks them before calling.
     */
    private ServiceLifecycle userCoreActivator;
    private ServiceLifecycle userKitActivator;

    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> params) {
        // The contact lifecycle starts before the user kit one, and stop shuts them down in that
        // same order.
        userCoreActivator = new ContactActivator();
        userCoreActivator.start(params);
        userKitActivator = new UserKitActivator();
        userKitActivator.start(params);

        TaurusSdk.registerService(OwnnessObserver.class, new OwnnessServiceImpl());
        initChannel();

        ReplaceRuleRegistry.register(new ProfileUrlReplacer());
    }

    private void initChannel() {
        // Notification channels exist only from Android O (API 26), so older devices skip channel
        // creation entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WorkMsgChannelHelper.getWorkMsgChannel();

            // 创建各级别对应的channel
            ChannelCache.getInstance().getOrCreateChannel(DtChannelUtils.channelForType(1, null));
            ChannelCache.getInstance().getOrCreateChannel(DtChannelUtils.channelForType(2, null));
            ChannelCache.getInstance().getOrCreateChannel(DtChannelUtils.channelForType(3, null));
            ChannelCache.getInstance().getOrCreateChannel(DtChannelUtils.channelForType(4, null));

            //XPN消息使用
            ChannelCache.getInstance().getCachedChannel(DtChannel.XPN_MESSAGE);
        }
    }

    @Override
    public void stop() {
        if (userCoreActivator != null) {
            userCoreActivator.stop();
        }
        if (userKitActivator != null) {
            userKitActivator.stop();
        }
    }
}
