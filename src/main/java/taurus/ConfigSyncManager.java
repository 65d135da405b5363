/*
 * Starts and maintains config synchronization. start registers a foreground hook that refetches
 * all config, loads the cached config and subscribes to pushed changes. If the IM service is
 * available, the sync listener and a conversation listener are attached at once; otherwise a local
 * broadcast receiver waits for the IM-initialization event. The conversation listener reloads or
 * drops the config cache on refresh, clear and tenant change.
 */
package taurus;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;
import com.alibaba.taurus.config.core.sync.ConfigSyncRegisterReceiver;
import com.alibaba.taurus.im.base.idl.ConfigModel;

/**
 * 配置同步
 */
public class ConfigSyncManager {

    /**
     * Kept so that a repeated registerSync can unregister the earlier receiver before registering
     * it again.
     */
    private ConfigSyncRegisterReceiver syncReceiver;

    private ConfigSyncManager() {
    }

    static class SingletonHolder {
        private static ConfigSyncManager instance = new ConfigSyncManager();

        private SingletonHolder() {
        }
    }

    public static ConfigSyncManager getInstance() {
        return ConfigSyncManager.SingletonHolder.instance;
    }

    private AppStateTracker.AppStateListener foregroundListener = new AppStateTracker.AppStateListener() {
        @Override
        public void onAppForeground() {
            // Each return to the foreground refetches every scope.
            ConfigFetcher.getInstance().fetchAll(0);
        }

        @Override
        public void onAppBackground() {
        }
    };

    private ConversationListener2 imListener = new ConversationListener2() {
        @Override public void onRefresh() {
            loadConfigs();
        }

        @Override public void onClear() {
            // Shuts down GrayFuncManager before dropping the cached configs.
            GrayFuncManager.getInstance().shutdown();
            reloadConfigs();
        }

        @Override public void onConversationChanged(String tenantId) {
            reloadConfigs();
        }
    };

    private ConfigSyncListener syncListener = new ConfigSyncListener();

    /**
     * The cache is loaded before sync is registered, because pushed changes are checked against
     * the cached index IDs.
     */
    public void start(){
        //前后台切换
        AppStateTracker.getInstance().addAppStateListener(foregroundListener);
        //先取配置的缓存
        loadConfigs();
        /**
         * 监听im初始化完成后同步消息订阅
         */
        registerSync();
    }

    private void loadConfigs() {
        ConfigCacheManager.getInstance().init();
    }

    private void reloadConfigs() {
        ConfigCacheManager.getInstance().unregister();
    }

    private void registerSync() {
        ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
        if (imService != null) {
            //先移除再添加，避免重复注册
            imService.removeListener(ConfigModel.class,syncListener);
            imService.addListener(ConfigModel.class,syncListener);
            imService.addConversationListener(imListener);
        }else{
            if (syncReceiver == null) {
                syncReceiver = new ConfigSyncRegisterReceiver();
            } else {
                LocalBroadcastManager.getInstance(TaurusManager.getApplication()).unregisterReceiver(syncReceiver);
            }
            IntentFilter intentFilter = new IntentFilter("ImInitFinish");//im初始化完成的事件
            LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(syncReceiver, intentFilter);
        }
    }

    /**
     * Repeats the IM branch of registerSync; with no IM service it only logs.
     */
    public void registerWithIm() {
        ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
        if (imService != null) {
            // 先移除再添加，避免重复注册
            imService.removeListener(ConfigModel.class,syncListener);
            imService.addListener(ConfigModel.class,syncListener);
            imService.addConversationListener(imListener);
        } else {
            TaurusLogger.error("config","ConfigDataCenter","im service is null!!!");
        }
    }
}
