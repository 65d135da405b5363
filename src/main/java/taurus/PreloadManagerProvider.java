package taurus;

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;

/**
 * 会话层预加载支持接口。
 */
public interface PreloadManagerProvider {
    /**
     * 预加载
     *
     * @return 预加载管理中心。
     */
    SessionLayoutPreloadManager getPreloadManager();
}
