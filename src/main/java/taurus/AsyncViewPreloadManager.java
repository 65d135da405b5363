/*
 * Configures and tears down a per-context view preloader. initPreloader, only when enabled, gets
 * the context's preloader and installs an interceptor that hands out preloaded views.
 * wrapSystemService swaps in a wrapped layout inflater under the same flag. cleanPreloader clears
 * the preloader's cache and destroyPreloader removes it. Call the setters before initPreloader,
 * since the preloader's logging flag and tag are copied in at that moment; the interceptor itself
 * reads debug and logTag live.
 */
package taurus;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * 异步视图预加载管理器
 */
public class AsyncViewPreloadManager {
    private String logTag = "AAsyncViewPL";
    private boolean enabled;
    private boolean debug;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogTag(String logTag) {
        // A null or empty tag falls back to the default instead of being stored.
        if (TextUtils.isEmpty(logTag)) {
            logTag = "AAsyncViewPL";
        }
        this.logTag = logTag;
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public void cleanPreloader(Context context) {
        // find's result is null-checked below, so a context without a preloader is skipped rather
        // than created.
        AsyncViewPreLoader asyncViewPreLoader = AsyncViewPreLoader.find(context);
        if (debug) {
            Log.e(logTag, "cleanPreLoaderView: asyncViewPreLoader = " + asyncViewPreLoader);
        }
        if (asyncViewPreLoader != null) {
            asyncViewPreLoader.clearCache();
        }
    }

    /**
     * 初始化异步预加载器
     *
     * @param context
     */
    public void initPreloader(Context context) {
        if (debug) {
            Log.e(logTag, "innerInitAsyncViewPreLoader: mEnableAsyncViewPreLoader = " + enabled);
        }
        if (!enabled) {
            return;
        }
        AsyncViewPreLoader asyncViewPreLoader = AsyncViewPreLoader.get(context);
        asyncViewPreLoader.setLoggingEnabled(debug);
        asyncViewPreLoader.setTag(logTag);
        asyncViewPreLoader.setInterceptor(new AsyncViewPreLoader.InflateInterceptor() {
            @Override
            public View inflate2(AsyncViewPreLoader preLoader, int layoutId, ViewGroup viewGroup, boolean attachToRoot) {
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    //非主线程时，不使用异步预加载的inflate
                    return null;
                }
                View view = preLoader.obtainView(layoutId);
                if (debug) {
                    Log.e(logTag, "inflate: layout name = " + preLoader.getContext3().getResources().getResourceName(layoutId) + ",view = " + view + ",viewGroup = " + viewGroup + ",attachToRoot = " + attachToRoot);
                }
                // A preloaded view is handed out only when the caller won't attach it to the root;
                // when none is ready, or attachToRoot is true, null is returned.
                if (view != null && !attachToRoot) {
                    return view;
                }
                return null;
            }
        });
    }

    public Object wrapSystemService(String name, Object service, Context baseContext) {
        // Only the layout_inflater service is wrapped, and only while enabled; every other service
        // is returned unchanged.
        if (enabled && "layout_inflater".equals(name) && service instanceof LayoutInflater) {
            return AsyncViewPreLoader.wrap(baseContext, (LayoutInflater) service);
        }
        return service;
    }

    public void destroyPreloader(Context baseContext) {
        if (debug) {
            Log.e(logTag, "destroy: ");
        }
        AsyncViewPreLoader.remove(baseContext);
    }
}
