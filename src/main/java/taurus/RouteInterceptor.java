package taurus;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 路由拦截器接口
 */
public interface RouteInterceptor {

    /**
     * 拦截处理
     *
     * @param context 上下文
     * @param target  目标路由信息
     */
    void onInterrupt(Context context, Postcard target);

    /**
     * 是否拦截，同步返回
     *
     * @param context 上下文
     * @param target  目标路由信息
     * @return true 表示拦截，false 表示通过
     */
    boolean intercept(Context context, Postcard target);

    /**
     * 获取优先级
     *
     * @return 优先级数值，默认 -1
     */
    default int getPriority() {
        // Used when an implementation does not override it.
        return -1;
    }
}
