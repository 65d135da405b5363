package taurus;

/**
 * 回调接口
 */
public interface Callback2<T> {
  /**
   * success
   * @param t 结果数据
   */
  void onSuccess(T t);

  /**
   * error
   * @param code 错误码
   * @param msg 错误信息
   */
  void onError(String code, String msg);
}
