/*
 * Plugin registered as taurus_api_manager_initializer. When initialized, it attaches an
 * HmacSigningInterceptor to the network service if that service is available. It then starts
 * loading the bundle mapping table on the IO thread pool, so initialize returns without waiting
 * for the load to finish.
 */
package taurus;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("taurus_api_manager_initializer")
public class TaurusApiManagerInitializer implements OpenApiInitializer {
    @Override
    public void initialize() {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        if (networkService != null) {
            networkService.registerListener(new HmacSigningInterceptor());
        }
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BundleMappingManager.getInstance().init();
            }
        });
    }
}
