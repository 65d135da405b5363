package taurus;

/**
 * 异常回调接口:
 * 用于异常状态返回
 */
public interface ErrorCallback {
    /**
     * 异常状态回调方法
     *
     * @param errorCode 错误码
     * @param reason 错误信息
     */
    void onError(String errorCode, String reason);
}
