/*
 * Adapts the callback interface so subclasses can leave progress updates unhandled.
 */
package taurus;

import com.alibaba.wukong.Callback;

/**
 * @see com.alibaba.wukong.Callback
 */
public abstract class DataCallback3<T> implements Callback<T> {

    @Override
    public void onProgress(T data, int progress) {
    }
}
