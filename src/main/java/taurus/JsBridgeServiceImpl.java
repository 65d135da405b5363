/*
 * Routes JavaScript bridge calls to plugins loaded once from the ExtensionJSBridgeContainer. Each
 * API call, subscription, unsubscription and activity result walks the cached plugin list in order
 * and goes to the first plugin that has a non-empty bundle id and supplies a matching module or
 * subject. When a request carries no bundle id, the first plugin that matches writes its own id
 * into the request, so monitoring reports and later code see the resolved bundle. Results pass
 * through wrapper callbacks that report to MonitorManager before forwarding to the caller's
 * callback.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsModule;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.js.JsResponse;
import com.alibaba.android.dingtalk.extension.js.JsResult;
import com.alibaba.android.dingtalk.extension.js.JsSubject;
import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

@RegisterPlugin("exclusive_jsBridgeService_impl")
public class JsBridgeServiceImpl extends ExtensionJsBridgeService {

    /**
     * Lazily loaded plugin list. It is volatile so that a thread taking the unlocked fast path
     * sees the list only after each plugin's bundle was set. It stays null until both the service
     * locator and the container exist.
     */
    private volatile List<? extends JsServicePlugin> plugins = null;

    /**
     * Double-checked lazy load. The unlocked check returns the cached list, and the second check
     * under the lock stops two threads from loading and binding bundles twice. If ServiceLocator2
     * has no instance or the container is missing, nothing is cached and null is returned, so the
     * next call tries again.
     */
    private List<? extends JsServicePlugin> getPlugins() {
        if (plugins != null) {
            return plugins;
        }
        if (ServiceLocator2.getInstance() != null) {
            synchronized (this) {
                if (plugins != null) {
                    return plugins;
                }
                ExtensionJSBridgeContainer container = ServiceLocator2.getInstance()
                    .getPlugin(ExtensionJSBridgeContainer.class);
                if (container != null) {
                    List<? extends JsServicePlugin> loaded = container.getPlugins();
                    if (loaded != null) {
                        for (JsServicePlugin plugin : loaded) {
                            if (plugin != null) {
                                // Binding happens before the list is published in plugins, so no
                                // caller of getPlugins sees a plugin whose bundle was not yet set.
                                plugin.setBundle(BundleManager.getInstance().findBundleContextFor(plugin.getClass()));
                            }
                        }
                    }
                    // A null list from the container is stored as well, which leaves plugins null
                    // and makes the next call load again.
                    plugins = loaded;
                }
            }
        }
        return plugins;
    }

    @Override
    public boolean invokeApi(final JsRequest request, final JsCallback callback) {
        String bundleId = request.getBundleId();
        String api = request.getApi();
        // With no api name, the compat handler may derive one from the request. If no compat
        // handler exists, api stays empty and is passed on as is.
        if (TextUtils.isEmpty(api)) {
            JsCompatHandler jsCompat = BundleCompatExtensions
                    .getInstance().getJsCompat();
            if (jsCompat != null) {
                api = jsCompat.handleRequest(request);
            }
        }
        DdLogger.logInfo("[JsBridgeService][invokeApi]" + "bundleId="
            + bundleId + ",api=" + api);

        JsModule jsModule = null;

        List<? extends JsServicePlugin> jsServicePluginList = getPlugins();

        if (jsServicePluginList != null && jsServicePluginList.size() > 0) {
            for (JsServicePlugin jsServicePlugin : jsServicePluginList) {
                if (jsServicePlugin == null) {
                    continue;
                }

                // Plugins without a bundle id are logged and skipped, so they never serve an
                // invokeApi request.
                if (TextUtils.isEmpty(jsServicePlugin.getBundleId())) {
                    DdLogger.logInfo("[JsBridgeService][invokeApi]api found invalid bundleId"
                        + " plugin@" + jsServicePlugin.getClass().getCanonicalName());
                    continue;
                }


                // The request has no bundle id: the first plugin, in list order, whose module
                // answers this api wins, and its id is written into the request. For example, if
                // plugins A and B both expose x, a request for x without a bundle id goes to A.
                if (TextUtils.isEmpty(bundleId)) {
                    jsModule = jsServicePlugin.getJsModule(api);
                    if (jsModule != null) {
                        request.setBundleId(jsServicePlugin.getBundleId());
                        break;
                    }
                } else if (TextUtils.equals(bundleId, jsServicePlugin.getBundleId())) {
                    jsModule = jsServicePlugin.getJsModule(api);
                    if (jsModule != null) {
                        break;
                    }
                }
            }
        }
        // Copied into a final local so the anonymous callback can capture the api name, which the
        // compat handler may have rewritten.
        final String finalApi = api;
        JsCallback realCallback = new JsCallback() {
            @Override
            public void onResult(boolean successful, JsResult result) {
                // Reads the bundle id when the result arrives, so it includes any id resolved
                // during the search. The last argument false marks an API call, where
                // subscriptions pass true.
                MonitorManager.getInstance().reportJsApiInvoke(request.getBundleId(), finalApi, successful,
                        false);
                if (callback != null) {
                    callback.onResult(successful, result);
                }
            }
        };
        JsResponse jsResponse = new JsResponse(realCallback);
        if (jsModule != null) {
            jsModule.invoke(request, jsResponse);
            // True only means a module was found; the module reports its actual result later
            // through jsResponse.
            return true;
        } else {
            // On a miss, the failure is reported to monitoring directly and sent through
            // jsResponse with code 1 before false is returned.
            MonitorManager.getInstance().reportJsApiInvoke(request.getBundleId(), api, false,
                    false);
            jsResponse.notifyFailed(1,
                "Api not support, please confirm whether both 'bundle_id' and 'api' is same as the definition in sdk.");
            return false;
        }
    }

    /**
     * Hands the same listener to every plugin with a non-empty bundle id. If the plugins cannot be
     * loaded yet, the listener is not stored anywhere and is lost.
     */
    @Override
    public void setOnStartActivityListener(
        JsServicePlugin.OnStartActivityListener onStartActivityListener) {
        List<? extends JsServicePlugin> jsServicePluginList = getPlugins();
        if (jsServicePluginList != null && jsServicePluginList.size() > 0) {
            for (JsServicePlugin jsServicePlugin : jsServicePluginList) {
                if (jsServicePlugin == null) {
                    continue;
                }

                if (TextUtils.isEmpty(jsServicePlugin.getBundleId())) {
                    DdLogger.logInfo("[JsBridgeService][invokeApi]api found invalid bundleId"
                        + " plugin@" + jsServicePlugin.getClass().getCanonicalName());
                    continue;
                }
                jsServicePlugin.setOnStartActivityListener(onStartActivityListener);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        DdLogger.logInfo("[JsBridgeService][onActivityResult]requestCode="
            + requestCode + ",resultCode=" + resultCode);
        JsModule jsModule = null;
        List<? extends JsServicePlugin> jsServicePluginList = getPlugins();
        if (jsServicePluginList != null && jsServicePluginList.size() > 0) {
            for (JsServicePlugin jsServicePlugin : jsServicePluginList) {
                if (jsServicePlugin == null) {
                    continue;
                }

                if (TextUtils.isEmpty(jsServicePlugin.getBundleId())) {
                    DdLogger.logInfo("[JsBridgeService][invokeApi]api found invalid bundleId"
                        + " plugin@" + jsServicePlugin.getClass().getCanonicalName());
                    continue;
                }

                jsModule = jsServicePlugin.getJsModuleForActivityResult(requestCode);
                if (jsModule != null) {
                    break;
                }
            }
        }
        if (jsModule != null) {
            jsModule.onActivityResult(requestCode, resultCode, data,
                jsModule.getActivityResultResponse(requestCode));
            return true;
        }
        return false;
    }

    /**
     * Looks the subject up through findSubject and reports to monitoring with the subject id and
     * true as the last flag.
     */
    @Override
    public boolean subscribe(final JsRequest request,
                             final JsCallback callback) {
        DdLogger.logInfo("[JsBridgeService][subscribe]appId=" + request.getBundleId()
            + ",subject=" + request.getSubjectId());
        final JsSubject jsSubject = findSubject(request);

        if (jsSubject != null) {
            JsCallback realCallback = new JsCallback() {
                @Override
                public void onResult(boolean successful, JsResult result) {
                    MonitorManager.getInstance().reportJsApiInvoke(request.getBundleId(), jsSubject.getSubjectId(), successful,
                            true);
                    if (callback != null) {
                        callback.onResult(successful, result);
                    }
                }
            };
            JsResponse jsResponse = new JsResponse(realCallback);
            jsSubject.subscribe(request, jsResponse);
            return true;
        }
        // Only the miss is reported here. No callback is invoked, so the caller learns of the
        // failure only from the false return.
        MonitorManager.getInstance().reportJsApiInvoke(request.getBundleId(), request.getSubjectId(), false,
                true);
        return false;
    }

    /**
     * Uses the same selection rule as invokeApi, applied to subjects: the first match in list
     * order wins, and a request without a bundle id gets the matching plugin's id written into it.
     * Returns null when nothing matches, including when the plugin list is null or empty.
     */
    private JsSubject findSubject(JsRequest request) {
        String bundleId = request.getBundleId();
        String subjectId = request.getSubjectId();

        List<? extends JsServicePlugin> jsServicePluginList = getPlugins();
        JsSubject jsSubject = null;
        if (jsServicePluginList != null && jsServicePluginList.size() > 0) {
            for (JsServicePlugin jsServicePlugin : jsServicePluginList) {
                if (jsServicePlugin == null) {
                    continue;
                }
                if (TextUtils.isEmpty(jsServicePlugin.getBundleId())) {
                    DdLogger.logInfo("[JsBridgeService][invokeApi]api found invalid bundleId"
                        + " plugin@" + jsServicePlugin.getClass().getCanonicalName());
                    continue;
                }
                if (TextUtils.isEmpty(bundleId)) {
                    jsSubject = jsServicePlugin.getJsSubject(subjectId);
                    if (jsSubject != null) {
                        request.setBundleId(jsServicePlugin.getBundleId());
                        return jsSubject;
                    }
                } else if (TextUtils.equals(bundleId, jsServicePlugin.getBundleId())) {
                    jsSubject = jsServicePlugin.getJsSubject(subjectId);
                    if (jsSubject != null) {
                        return jsSubject;
                    }
                }
            }
        }
        return jsSubject;
    }

    /**
     * Uses the same lookup as subscribe, so an unsubscribe without a bundle id releases the first
     * matching plugin's subject and writes that plugin's id into the request.
     */
    @Override
    public boolean unsubscribe(final JsRequest request) {
        DdLogger.logInfo("[JsBridgeService][unsubscribe]bundleId="
                + request.getBundleId() + ",subject="
                + request.getSubjectId());
        JsSubject jsSubject = findSubject(request);
        if (jsSubject != null) {
            jsSubject.release(request);
            return true;
        }
        return false;
    }

    /**
     * Destroys every non-null plugin, including those with an empty bundle id that the lookups
     * skip. The cached list is kept, so later calls still reach the same plugin objects.
     */
    @Override
    public void onDestroy() {
        DdLogger.logInfo("[JsBridgeService][onDestroy]");
        List<? extends JsServicePlugin> jsServicePluginList = getPlugins();
        if (jsServicePluginList != null && jsServicePluginList.size() > 0) {
            for (JsServicePlugin jsServicePlugin : jsServicePluginList) {
                if (jsServicePlugin == null) {
                    continue;
                }
                jsServicePlugin.onDestroy();
            }
        }
    }
}
