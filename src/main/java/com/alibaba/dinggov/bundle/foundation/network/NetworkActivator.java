/*
 * Service lifecycle hook that sets up networking when started. It registers four services: the
 * MemoryStore singleton as key-value store, NetworkHandlerB as doc-sign marker, NetworkHandlerA as
 * requester, and a NetworkClient running on the common executor. It then copies a token from
 * config into NetworkConfig, starts the config manager, fills in the global runtime info and
 * initialises SessionCenter. stop unregisters only the requester and marker services.
 */
package com.alibaba.dinggov.bundle.foundation.network;

import anet.channel.Config;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.SessionCenter;
import anet.channel.entity.ENV;

import com.alibaba.taurus.config.ConfigService;

import java.util.Map;

import taurus.DocSignMarker;
import taurus.KeyValueStore;
import taurus.MemoryStore;
import taurus.NetworkClient;
import taurus.NetworkConfig;
import taurus.NetworkConfigManager;
import taurus.NetworkHandlerA;
import taurus.NetworkHandlerB;
import taurus.NetworkRequester;
import taurus.NetworkService;
import taurus.ServiceLifecycle;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.ThreadPools;

public class NetworkActivator extends ServiceLifecycle {

    @Override
    public void start(Map<String, Object> map) {
        TaurusSdk.registerService(KeyValueStore.class, MemoryStore.getInstance());
        TaurusSdk.registerService(DocSignMarker.class, new NetworkHandlerB());
        TaurusSdk.registerService(NetworkRequester.class, new NetworkHandlerA());
        TaurusSdk.registerService(NetworkService.class, new NetworkClient(ThreadPools.getCommonExecutor()));
        // The token is set before NetworkConfigManager.start runs, so the manager starts with it
        // already in place.
        String token = TaurusSdk.getService(ConfigService.class).getConfig().getString(2);
        NetworkConfig.getInstance().setToken(token);
        NetworkConfigManager.getInstance().start();

        // Runtime info (unique id and process name) is set before either SessionCenter
        // initialisation below.
        GlobalAppRuntimeInfo.setTtid(TaurusManager.getUniqueId());
        GlobalAppRuntimeInfo.setCurrentProcess(TaurusManager.getProcessName());

        SessionCenter.init(TaurusManager.getApplication(), TaurusManager.getChannel(), ENV.ONLINE);

        // The app key and app secret both take the channel value; SessionCenter is then
        // initialised a second time with this online config.
        Config defaultConfig = new Config.Builder()
                .setAppkey(TaurusManager.getChannel())
                .setEnv(ENV.ONLINE)
                .setTag("tag")
                .setAppSecret(TaurusManager.getChannel()).build();
        SessionCenter.init(TaurusManager.getApplication(), defaultConfig);
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(NetworkRequester.class);
        TaurusSdk.unregisterService(DocSignMarker.class);
    }

    @Override
    public void lazyInit() {
    }
}
