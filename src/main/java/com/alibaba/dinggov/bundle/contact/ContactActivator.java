/*
 * Plugs the contact module into the SDK lifecycle. start registers its service implementations
 * with TaurusSdk, whitelists profile page paths with ScanHelper, installs a ProfileInterceptor for
 * those paths and subscribes to message box events. stop unregisters the staff, organization and
 * profile services and drops the event subscription. start must run before stop has anything to
 * remove.
 */
package com.alibaba.dinggov.bundle.contact;

import com.alibaba.taurus.user.core.intercepor.ProfileInterceptor;
import com.alibaba.taurus.user.interfaze.bean.UserApplyMessage;

import java.util.ArrayList;
import java.util.Map;

import taurus.ContactServiceImpl;
import taurus.ContactServiceImpl2;
import taurus.EventListener2;
import taurus.MessageBoxEntry;
import taurus.NotificationActivator2;
import taurus.NotificationGuard;
import taurus.OrganizationRpcImpl;
import taurus.ScanHelper;
import taurus.ServiceLifecycle;
import taurus.StaffApi;
import taurus.TaurusSdk;
import taurus.UserCacheManager;
import taurus.UserProfileRepository;
import taurus.UserRepository;
import taurus.UserServiceImpl2;

/**
 * ContactActivator资源激活类
 */
public class ContactActivator extends ServiceLifecycle {
    private static final String TAG = "ContactActivator";
    /**
     * Held in a field so that stop can pass this exact listener instance to removeEventListener.
     * It stays null until start runs.
     */
    private EventListener2<MessageBoxEntry> unreadMessageReceiver;

    @Override
    public void lazyInit() {
    }

    @Override
    public void start(Map<String, Object> params) {
        TaurusSdk.registerService(StaffApi.class, new ContactServiceImpl());
        TaurusSdk.registerService(OrganizationRpcImpl.class, new OrganizationRpcImpl());
        TaurusSdk.registerService(UserProfileRepository.class, new ContactServiceImpl2());
        TaurusSdk.registerService(UserRepository.class, new UserServiceImpl2());
        TaurusSdk.registerService(NotificationGuard.class, new NotificationActivator2());
        UserCacheManager.INSTANCE.registerListeners();
        ScanHelper.INSTANCE.addWhiteListPathLegacy("/setting/share_ding_gov.html");
        ScanHelper.INSTANCE.addWhiteListPathLegacy("/connect/getProfile.htm");
        for (String path : ProfileInterceptor.getDingtalkProfilePaths()) {
            ScanHelper.INSTANCE.addWhiteListPathLegacy(path);
        }

        // The initial capacity of 2 is only a sizing hint. The list grows to hold the fixed
        // getProfile path plus every path the interceptor reports.
        ArrayList<String> connectGetProfilePaths = new ArrayList<>(2);
        connectGetProfilePaths.add("/connect/getProfile.htm");
        connectGetProfilePaths.addAll(ProfileInterceptor.getDingtalkProfilePaths());
        //注册个人资料页拦截器
        ScanHelper.INSTANCE.registerInterceptor(new ProfileInterceptor(connectGetProfilePaths));

        this.unreadMessageReceiver = entry -> {
            // Only entries keyed addressBook are forwarded, re-posted as a UserApplyMessage that
            // carries the entry's unread count. All other message box keys are ignored.
            if (entry != null && entry.getMessageBoxKey().equals("addressBook")) {
                TaurusSdk.postEvent(new UserApplyMessage(entry.getUnreadCount()));
            }
        };
        //注册addressBook类型的消息事件类型
        TaurusSdk.addEventListener(MessageBoxEntry.class, this.unreadMessageReceiver);
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(StaffApi.class);
        TaurusSdk.unregisterService(OrganizationRpcImpl.class);
        TaurusSdk.unregisterService(UserProfileRepository.class);

        // Covers the case where stop runs without a prior start.
        if (this.unreadMessageReceiver != null) {
            TaurusSdk.removeEventListener(MessageBoxEntry.class, this.unreadMessageReceiver);
        }
    }


}
