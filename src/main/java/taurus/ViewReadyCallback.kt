package taurus

import android.content.Context
import android.view.ViewGroup

/**
 * 视图就绪回调
 */
interface ViewReadyCallback {
    /**
     * View 就绪时调用
     * @param context 上下文
     * @param container View 容器
     */
    fun onViewReady(context: Context, container: ViewGroup)
}
