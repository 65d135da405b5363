package taurus;

import android.content.Context;
import android.content.Intent;

/**
 * Intent拦截处理接口
 */
public interface IntentInterceptor {
    
    /**
     * 判断是否处理该Intent
     * @param context Context
     * @param intent 要处理的Intent
     * @return true表示处理，false表示不处理
     */
    boolean shouldHandle(Context context, Intent intent);
    
    /**
     * 处理Intent
     * @param context Context
     * @param intent 要处理的Intent
     * @param callback 处理完成回调
     */
    void handle(Context context, Intent intent, IntentCallback callback);

    /**
     * 获取优先级
     * @return 优先级数字，默认 -1
     */
    default int getPriority() {
        // Used when an implementation does not override it.
        return -1;
    }

    interface IntentCallback {
        /**
         * false reports the Intent as not handled.
         */
        void onResult(boolean isHandled);
    }

}
