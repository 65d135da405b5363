package taurus;

/**
 * 异常回调接口
 */
public interface ErrorListener {
    /**
     * 异常状态回调方法
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onError(String errorCode, String errorMessage);
}
