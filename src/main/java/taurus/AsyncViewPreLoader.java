/*
 * Keeps one preloader per Context, and each preloader holds lists of ready views keyed by layout
 * resource id. obtainView hands out cached views one at a time and reports a hit or miss to the
 * tracker. The static get, find and remove manage the per-Context registry. wrap and
 * PreLoaderInflater use that registry so that inflate first asks the preloader's interceptor for a
 * view.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AsyncViewPreLoader {
    private Context context;
    /**
     * Guarded by synchronizing on the map itself in clearCache and obtainView.
     */
    private HashMap<Integer, ArrayList<View>> viewCache;
    private String tag = "AsyncViewPreLoader";
    private boolean loggingEnabled;
    private InflateInterceptor interceptor;

    private AsyncViewPreLoader(Context context) {
        this.context = context;
        this.viewCache = new HashMap<Integer, ArrayList<View>>();
    }

    public Context getContext3() {
        return context;
    }

    public void setInterceptor(InflateInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public InflateInterceptor getInterceptor() {
        return interceptor;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void clearCache() {
        synchronized (viewCache) {
            viewCache.clear();
        }
    }

    /**
     * Returns the most recently added view for resId. A miss is reported only when a list exists
     * but is empty, for example after all its views were taken. A resId with no list returns null
     * and reports nothing.
     */
    public View obtainView(int resId) {
        boolean hit = false;
        View view = null;
        synchronized (viewCache) {
            ArrayList<View> vlist = viewCache.get(resId);
            if (vlist != null) {
                if (vlist.size() > 0) {
                    view = vlist.remove(vlist.size() - 1);
                }
                hit = true;
            }
        }
        if (hit) {
            recordCacheResult(resId, view);
        }
        return view;
    }

    private void recordCacheResult(int resId, View view) {
        if (view != null) {
            UserTracker.getTracker().commitRateSuccess("async_view_pre_loader", "view_cache", getTag());
        } else {
            UserTracker.getTracker().commitRateFail("async_view_pre_loader", "view_cache", getTag(), resourceName(resId), null);
        }
    }

    /**
     * If the name cannot be resolved, falls back to "error res id = " plus the id, so a failure
     * report never lacks a label.
     */
    private String resourceName(int resId) {
        String resource = "error";
        try {
            resource = getContext3().getResources().getResourceName(resId);
        } catch (Throwable throwable) {
            resource = "error res id = " + resId;
        }
        return resource;
    }

    public void setTag(String tag) {
        // An empty or null tag resets to the default name used in tracking reports.
        if (TextUtils.isEmpty(tag)) {
            this.tag = "AsyncViewPreLoader";
        } else {
            this.tag = tag;
        }
    }

    private String getTag() {
        return tag;
    }

    /**
     * Keyed by Context and held strongly, so a preloader and its context stay reachable until
     * remove is called for that context.
     */
    private static HashMap<Context, AsyncViewPreLoader> instances = new HashMap<Context, AsyncViewPreLoader>();

    /**
     * The first call for a context creates and registers a preloader. Later calls return that same
     * instance until remove.
     */
    public static AsyncViewPreLoader get(Context context) {
        AsyncViewPreLoader preloader = null;
        synchronized (instances) {
            if (!instances.containsKey(context)) {
                preloader = new AsyncViewPreLoader(context);
                instances.put(context, preloader);
            } else {
                preloader = instances.get(context);
            }
        }
        return preloader;
    }

    public static void remove(Context context) {
        synchronized (instances) {
            instances.remove(context);
        }
    }

    /**
     * 找不到返回null，和get方法的区别是get会在找不到的时候会新建一个AsyncViewPreLoader返回，find不会新建
     */
    public static AsyncViewPreLoader find(Context context) {
        synchronized (instances) {
            return instances.get(context);
        }
    }

    static class PreLoaderInflater extends LayoutInflater {

        private static final String[] CLASS_PREFIXES = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };
        /**
         * Set only by the two-argument constructor. When it is present, cloning and both inflate
         * overloads go to it.
         */
        private LayoutInflater delegate;

        protected PreLoaderInflater(Context context) {
            super(context);
        }

        public PreLoaderInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
            this.delegate = original;
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            if (delegate != null) {
                // A clone of a wrapped inflater comes from the delegate, so the clone is not
                // wrapped and never consults the interceptor.
                return delegate.cloneInContext(newContext);
            }
            return new PreLoaderInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : CLASS_PREFIXES) {
                try {
                    // Each prefix that fails is logged before the next one is tried.
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException ex) {
                    // In this case we want to let the base class take a crack
                    // at it.
                    Log.e("AsyncViewPreLoader", "onCreateView: ", ex);
                }
            }
            return super.onCreateView(name, attrs);
        }

        @Override
        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            View view = null;
            // The preloader is looked up by this inflater's context on every call. Registering or
            // removing one later changes behaviour without wrapping the inflater again.
            AsyncViewPreLoader preloader = AsyncViewPreLoader.find(getContext());
            if (preloader != null && preloader.getInterceptor() != null) {
                view = preloader.getInterceptor().inflate2(preloader, resource, root, attachToRoot);
            }
            // When the interceptor is absent or returns null, normal inflation runs through the
            // delegate or the base class.
            if (view != null) {
                return view;
            }
            if (delegate != null) {
                return delegate.inflate(resource, root, attachToRoot);
            }
            return super.inflate(resource, root, attachToRoot);
        }

        @Override
        public View inflate(XmlPullParser parser, ViewGroup root) {
            // Parser-based inflation bypasses the interceptor.
            if (delegate != null) {
                return delegate.inflate(parser, root);
            }
            return super.inflate(parser, root);
        }

    }

    /**
     * Wraps only when a preloader is registered for ctx. Otherwise the given inflater is returned
     * unchanged.
     */
    public static LayoutInflater wrap(Context ctx, LayoutInflater inflater) {
        AsyncViewPreLoader preloader = AsyncViewPreLoader.find(ctx);
        if (preloader == null) {
            return inflater;
        }
        return new PreLoaderInflater(inflater, ctx);
    }

    public interface InflateInterceptor {
        /**
         * Returns the view to use, or null to let normal inflation proceed.
         */
        public View inflate2(AsyncViewPreLoader preloader, int resource, ViewGroup root, boolean attachToRoot);
    }
}
