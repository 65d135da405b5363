package taurus;

import org.json.JSONObject;

/**
 * 执行结果回调
 */
public interface ResultCallback3 {

    /**
     * 执行结果回调
     *
     * @param success 执行是否成功
     */
    void onResult(boolean success, JSONObject result);
}
