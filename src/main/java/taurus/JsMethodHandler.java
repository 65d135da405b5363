package taurus;

import java.util.List;

/**
 * Js分类处理器
 */
public interface JsMethodHandler {

    /**
     * 是否可以处理该 JSAPI
     */
    boolean canHandle(String jsapi);

    /**
     * 处理 JSAPI
     */
    void handle(String jsApi, BridgeRequest request, WebCallback callback);


    /**
     * get api name list.
     */
    List<String> getApiNames();
}
