package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

/**
 * 整体的网络层接口
 * 1. 聚合请求接口
 * 2. 提供http拦截器
 *
 */
@Deprecated
public interface NetworkRequester {

    <T> Cancelable request(NetworkRequest req, SignCallback<T> callback);

    /*
     * 支持请求拦截
     */
    void addInterceptor(Transformer transformer);
}
