/*
 * Base for business-layer JS handlers, where the default handleRequest returns null, meaning
 * unhandled.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.js.JsRequest;

/**
 * 业务层的JS处理器
 */
public abstract class JsCompatHandler {

    /**
     * 处理JS请求
     *
     * @return 业务层已处理，返回非null。未处理，则返回null
     */
    public String handleRequest(JsRequest jsRequest) {
        return null;
    }

}
