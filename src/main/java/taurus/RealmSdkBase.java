/*
 * Base for realm plugins in which every method is a no-op: channel and API calls do nothing and
 * never invoke the callback, and both list getters return null. Subclasses override what they
 * support, and RealmBridge forwards to one of them.
 */
package taurus;

import java.util.List;

import org.json.JSONObject;

/**
 * 领域插件
 */
public abstract class RealmSdkBase {

    /**
     * 创建异步通道
     */
    public void createChannel(String channelId, JSONObject args, ResultCallback3 callback) {

    }

    /**
     * 释放异步通道
     */
    public void releaseChannel(String channelId, JSONObject args) {

    }

    /**
     * 接口调用
     */
    public void invokeApi(JSONObject args, ResultCallback3 callback) {

    }

    /**
     * 支持的协议
     */
    public List<String> getSupportSchemes() {
        return null;
    }

    /**
     * 支持调用的接口list
     */
    public List<String> getSupportedApis() {
        return null;
    }


}
