/*
 * Routes activity results to registered callbacks by request code. onActivityResult maps the
 * request code to a string key through codeToKey and fetches the CallbackHolder stored under that
 * key. dispatchResult then either parses the result and hands it to the holder's consumer or, when
 * no consumer is set, saves the raw result code and intent in savedResults under the same key. The
 * maps are plain HashMaps with no locking.
 */
package taurus;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.taurus.todo.kit.callback.ActivityResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 结果帮助类。
 * <p>
 * 使用方法：
 * <p>
 * {@link #onActivityResult(int, int, Intent)} 用于将Activity生命周期的该方法，传递到该方法
 */
public abstract class ActivityResultHelper {

    /**
     * 用于生成requestCode, 避免重复;
     */
    private final AtomicInteger requestCodeCounter = new AtomicInteger(0);

    /**
     * 存储requestCode与key的映射
     */
    private final Map<Integer, String> codeToKey = new HashMap<>();

    /**
     * 存储key与requestCode的映射
     */
    private final Map<String, Integer> keyToCode = new HashMap<>();

    /**
     * holds the callbacks keyed by the {@link #keyToCode} keys
     */
    private final transient Map<String, CallbackHolder<?>> callbacks = new HashMap<>();

    /**
     * 临时存储结果
     */
    private final Bundle savedResults = new Bundle();


    /**
     * 在Activity的onActivityResult中调用
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // An unknown request code returns false, meaning the result was not handled here; true
        // means it was either delivered to a consumer or saved.
        String key = codeToKey.get(requestCode);
        if (key == null) {
            return false;
        }

        CallbackHolder<?> callbackHolder = callbacks.get(key);
        this.dispatchResult(key, resultCode, data, callbackHolder);

        return true;
    }

    /**
     * 处理回调结果。
     * <p>
     * 如果没有设置ResultConsumer，那么保存结果。
     */
    private <O> void dispatchResult(String key, int resultCode, Intent data, CallbackHolder<O> callbackHolder) {

        ResultConsumer<O> callback = callbackHolder.callback;
        ActivityResultParser<?, O> parser = callbackHolder.parser;
        if (callback != null) {

            // The parser turns the raw result code and intent into the consumer's type O before
            // delivery.
            O resultO = parser.parseResult(resultCode, data);
            callback.accept(resultO);
        } else {
            // Without a consumer the parser is not called; the raw code and intent are wrapped and
            // stored under the key, replacing any earlier saved result for that key.
            savedResults.putParcelable(key, new ActivityResult(resultCode, data));
        }
    }

    /**
     * 内部类。
     * <p>
     * 用来存储 {@link ResultConsumer} and {@link ActivityResultParser}.
     */
    static class CallbackHolder<O> {
        /**
         * 回调类
         */
        ResultConsumer<O> callback;

        /**
         * 解析类
         */
        ActivityResultParser<?, O> parser;
    }




}
