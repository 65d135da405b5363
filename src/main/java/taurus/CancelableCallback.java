package taurus;

import com.alibaba.wukong.Callback;

/**
 * 可取消的回调接口
 * 扩展标准Callback，添加取消功能
 */
public interface CancelableCallback<T> extends Callback<T> {

    /**
     * 取消回调
     */
    void cancel();
}
