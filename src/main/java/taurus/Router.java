/*
 * A single router instance holds a group index that init fills once, on the set executor or on the
 * calling thread, and every lookup first waits for that load. A path's group is loaded into the
 * route table on first lookup and dropped from the index so it loads only once, while getService
 * loads every remaining group. Navigation finds the route, hands a missing one to the degrade
 * provider, lets interceptors stop non-provider, non-fragment targets, then starts the activity or
 * returns a cached provider or a fresh instance. The index, routes and provider cache are guarded
 * by the router's own monitor.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Path router. init finds the generated route roots (com.alibaba.android.arouter.routes.ARouter$$Root$$*)
 * on the set executor; a path's group is loaded on first use, and navigation starts the activity
 * or returns the provider or fragment the path leads to. A path or link is first replaced by the
 * PathReplaceService provider's rules. Before an activity (or other non-provider)
 * target is opened the registered RouteInterceptors are asked by priority; a path no route holds
 * goes to the DegradeService provider. Both give null.
 */
public class Router {
    private static final String TAG = "Router";
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static final String ROOT_PREFIX = "ARouter$$Root$$";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built router.
     */
    private static volatile Router instance;
    /**
     * Must be set before init for the index to load off the calling thread; set later it has no
     * effect on loading.
     */
    private static volatile ExecutorService executor;
    /**
     * Set by every init call; providers are initialised with it, and navigation falls back to it
     * when given no context.
     */
    private static volatile Context appContext;
    /**
     * Non-null from the first init on; lookups before init see it null and run against an empty
     * index.
     */
    private static volatile Future<?> indexLoading;

    /**
     * Group name to generated group class; an entry is removed as soon as its group is loaded, so
     * what remains are the groups not yet loaded.
     */
    private final Map<String, Class<? extends IRouteGroup>> groupIndex = new HashMap<>();
    /**
     * Path to route metadata, filled only as groups load.
     */
    private final Map<String, RouteMeta> routes = new HashMap<>();
    /**
     * One instance per provider class, kept for the router's life.
     */
    private final Map<Class<?>, Object> providers = new HashMap<>();

    /**
     * Double-checked locking: the unlocked read skips the lock once the router exists, and the
     * second check stops two threads that both saw null from making two routers.
     */
    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * The executor that loads the route index.
     */
    public static void setExecutor(ExecutorService executorService) {
        executor = executorService;
    }

    public static synchronized void init(Context context) {
        // The application context is preferred so the router never keeps an activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A later init only updates the context; the index loads once.
        if (indexLoading != null) {
            return;
        }
        final Router router = getInstance();
        Callable<Void> load = new Callable<Void>() {
            @Override
            public Void call() {
                router.loadIndex();
                return null;
            }
        };
        if (executor != null) {
            indexLoading = executor.submit(load);
        } else {
            // Without an executor the load runs now, wrapped in a FutureTask so awaitIndex treats
            // both cases the same.
            java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>(load);
            task.run();
            indexLoading = task;
        }
    }

    /**
     * The path as the PathReplaceService provider (RouterReplaceService, with the rules the parts
     * register) replaces it.
     */
    public Postcard build(String path) {
        // getService waits for the index and loads every route group, so building any path does
        // the same the first time.
        PathReplaceService replaceService = getService(PathReplaceService.class);
        if (replaceService != null) {
            path = replaceService.forString(path);
        }
        return new Postcard(path, groupOf(path));
    }

    /**
     * A link leads where its path does, after the PathReplaceService provider's rules; the
     * postcard keeps the whole link.
     */
    public Postcard build(Uri uri) {
        PathReplaceService replaceService = getService(PathReplaceService.class);
        if (replaceService != null) {
            // The link is replaced before its path is taken, so the postcard keeps the replaced
            // link.
            uri = replaceService.forUri(uri);
        }
        String path = uri.getPath();
        return new Postcard(path, groupOf(path), uri);
    }

    public Object navigation(Context context, Postcard postcard) {
        // A requestCode of -1 makes an activity start without asking for a result.
        return navigation(context, postcard, -1);
    }

    /**
     * A requestCode of 0 or more starts an activity for a result when the context is an activity.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        RouteMeta meta = find(postcard.getPath());
        Context current = context != null ? context : appContext;
        // A missing route gives null whether or not a degrade provider handles it.
        if (meta == null) {
            DegradeService degradeService = getService(DegradeService.class);
            if (degradeService != null) {
                degradeService.onLost(current, postcard);
            } else {
                TaurusLogger.warn(TAG, "Router", "no route for " + postcard.getPath());
            }
            return null;
        }
        // Providers and fragments skip the interceptors; every other route type may be stopped by
        // one.
        if (meta.getType() != RouteType.PROVIDER && meta.getType() != RouteType.FRAGMENT
                && interrupted(current, postcard)) {
            return null;
        }
        switch (meta.getType()) {
            case ACTIVITY:
                Intent intent = new Intent(current, meta.getDestination());
                intent.putExtras(postcard.getExtras());
                if (postcard.getAction() != null) {
                    intent.setAction(postcard.getAction());
                }
                // Flags set on the postcard replace all others; otherwise a non-activity context
                // gets FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity outside an
                // activity's task.
                if (postcard.getFlags() != 0) {
                    intent.setFlags(postcard.getFlags());
                } else if (!(current instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (requestCode >= 0 && current instanceof Activity) {
                    ((Activity) current).startActivityForResult(intent, requestCode);
                } else {
                    current.startActivity(intent);
                }
                // The transition is set only when both animations were given, -1 meaning unset.
                if (current instanceof Activity && postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1) {
                    ((Activity) current).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                }
                return null;
            case PROVIDER:
                // The same provider instance is returned on every navigation to its path.
                return provider(meta.getDestination());
            case FRAGMENT:
            case SERVICE:
            case CONTENT_PROVIDER:
            case BOARDCAST:
            case METHOD:
                // These types get a new instance on each navigation, neither cached nor
                // initialised.
                return newInstance(meta.getDestination());
            default:
                return null;
        }
    }

    /**
     * Asks the registered route interceptors, highest priority first; the first that takes the
     * postcard handles it, and the navigation stops there.
     */
    private static boolean interrupted(Context context, Postcard postcard) {
        // With no registry or no registered interceptor, nothing is stopped.
        ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
        List<RouteInterceptor> all = registry == null ? null : registry.getAll(RouteInterceptor.class);
        if (all == null) {
            return false;
        }
        // The registry's list is copied so sorting does not reorder it for other callers.
        List<RouteInterceptor> interceptors = new ArrayList<>(all);
        // Higher priority first: with priorities 5 and 1, the one at 5 is asked first.
        Collections.sort(interceptors, (o1, o2) -> o2.getPriority() - o1.getPriority());
        for (RouteInterceptor interceptor : interceptors) {
            // Only the first interceptor that takes the postcard gets onInterrupt; later ones are
            // not asked.
            if (interceptor.intercept(context, postcard)) {
                interceptor.onInterrupt(context, postcard);
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a route leads to the path.
     */
    public boolean hasRoute(String path) {
        return find(path) != null;
    }

    /**
     * The provider whose class implements type (made and initialised on first use), found among
     * the routes of every group; null when no provider route implements it.
     */
    public <T> T getService(Class<T> type) {
        // After the first call every group is loaded and the index is empty, so later calls only
        // scan the route table.
        awaitIndex();
        Class<?> destination = null;
        synchronized (this) {
            for (Class<? extends IRouteGroup> groupClass : new ArrayList<>(groupIndex.values())) {
                try {
                    groupClass.getConstructor().newInstance().loadInto(routes);
                } catch (Exception e) {
                    TaurusLogger.error(TAG, "Router", "cannot load group " + groupClass.getName() + ": " + e);
                }
            }
            groupIndex.clear();
            for (RouteMeta meta : routes.values()) {
                // When several provider routes implement type, the HashMap's iteration order
                // decides which is returned.
                if (meta.getType() == RouteType.PROVIDER && type.isAssignableFrom(meta.getDestination())) {
                    destination = meta.getDestination();
                    break;
                }
            }
        }
        // provider synchronises on the same monitor, so the instance is created and cached only
        // once.
        return destination == null ? null : type.cast(provider(destination));
    }

    private synchronized Object provider(Class<?> type) {
        Object provider = providers.get(type);
        // A class that cannot be made is not cached, so it is tried again on the next request.
        if (provider == null) {
            provider = newInstance(type);
            if (provider == null) {
                return null;
            }
            // init runs once, before the provider is cached and handed out.
            if (provider instanceof IProvider) {
                ((IProvider) provider).init(appContext);
            }
            providers.put(type, provider);
        }
        return provider;
    }

    private static Object newInstance(Class<?> type) {
        try {
            // Needs a public no-argument constructor; any failure is logged and gives null.
            return type.getConstructor().newInstance();
        } catch (Exception e) {
            TaurusLogger.error(TAG, "Router", "cannot create " + type.getName() + ": " + e);
            return null;
        }
    }

    private RouteMeta find(String path) {
        awaitIndex();
        synchronized (this) {
            // Routes already loaded are answered without touching the index.
            RouteMeta meta = routes.get(path);
            if (meta != null) {
                return meta;
            }
            // The group is removed before loading, so it loads at most once even when loading
            // fails; a path of a failed group then stays unknown.
            Class<? extends IRouteGroup> groupClass = groupIndex.remove(groupOf(path));
            if (groupClass == null) {
                return null;
            }
            try {
                groupClass.getConstructor().newInstance().loadInto(routes);
            } catch (Exception e) {
                TaurusLogger.error(TAG, "Router", "cannot load group " + groupClass.getName() + ": " + e);
            }
            // Null when the group's routes do not include this path.
            return routes.get(path);
        }
    }

    private static void awaitIndex() {
        Future<?> loading = indexLoading;
        if (loading == null) {
            return;
        }
        try {
            // Blocks the caller until the index load has finished; a failed load is logged and
            // lookups go on with whatever was loaded.
            loading.get();
        } catch (Exception e) {
            TaurusLogger.error(TAG, "Router", "route index: " + e);
        }
    }

    /**
     * "/todo/meeting/detail" is in group "todo".
     */
    private static String groupOf(String path) {
        // Null, empty or relative paths all fall into the empty group.
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            return "";
        }
        int end = path.indexOf('/', 1);
        return end < 0 ? path.substring(1) : path.substring(1, end);
    }

    @SuppressWarnings("unchecked")
    private void loadIndex() {
        ClassLoader loader = Router.class.getClassLoader();
        for (String name : rootClassNames(loader)) {
            try {
                Class<?> rootClass = Class.forName(name, true, loader);
                IRouteRoot root = (IRouteRoot) rootClass.getConstructor().newInstance();
                // Each root's groups are added under the router's monitor, since lookups may read
                // the index while other roots still load.
                synchronized (this) {
                    root.loadInto(groupIndex);
                }
            } catch (Throwable e) {
                // A root that fails is logged and skipped, so the other roots still load.
                TaurusLogger.error(TAG, "Router", "cannot load route root " + name + ": " + e);
            }
        }
    }

    private static List<String> rootClassNames(ClassLoader loader) {
        List<String> names = new ArrayList<>();
        // Class resources are looked up by path, with slashes in place of dots.
        String dir = ROUTES_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // The URL's file part is percent-encoded, so it is decoded before use as a
                    // directory path.
                    File[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).listFiles();
                    // listFiles gives null when the path is not a readable directory.
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        addRoot(names, file.getName());
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        // Only direct children of the package directory count; an entry under a
                        // subdirectory has a further slash and is skipped.
                        if (entry.startsWith(dir + "/") && entry.indexOf('/', dir.length() + 1) < 0) {
                            addRoot(names, entry.substring(dir.length() + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops the listing, and the names found so far are still returned.
            TaurusLogger.error(TAG, "Router", "cannot list route roots: " + e);
        }
        return names;
    }

    private static void addRoot(List<String> names, String fileName) {
        // A root file name loses its ".class" ending and gains the package, giving the name
        // Class.forName loads.
        if (fileName.startsWith(ROOT_PREFIX) && fileName.endsWith(".class")) {
            names.add(ROUTES_PACKAGE + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
