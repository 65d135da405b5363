/*
 * Installs dynamic bundles on demand and tells each caller's InstallCallback once every bundle it
 * asked for is ready. installBundles records, per callback, the bundles still outstanding and, per
 * bundle, the callbacks waiting on it. Bundles that are neither installed nor already pending are
 * batched into one task on a queue that is registered on first use. The queue callback then walks
 * both maps, shrinking each callback's outstanding list on success or dropping the callback on
 * failure. A bundle's entry in listenersByBundle marks it as pending until its task reports back.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.queue.DDQueueName;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 动态bundle管理器
 */
public class BundleInstallManager {
    // 依赖于bundle的listener
    private Map<String, List<InstallCallback>> listenersByBundle = new HashMap<String, List<InstallCallback>>();
    // listener依赖的Bundle
    private Map<InstallCallback, List<String>> bundlesByListener = new HashMap<InstallCallback, List<String>>();

    /**
     * Set once by getInstance; volatile so the double-checked lock publishes a fully built
     * instance.
     */
    private static volatile BundleInstallManager instance = null;

    private SplitInstallManager splitInstallManager;

    private BundleInstallManager() {
        splitInstallManager = SplitInstallManagerFactory.create(AppContext2.getInstance().getApplication().getApplicationContext());
    }

    public static BundleInstallManager getInstance() {
        // double check
        if (instance == null) {
            synchronized (BundleInstallManager.class) {
                if (instance == null) {
                    instance = new BundleInstallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for a null or empty name and when the installed-module set is null or empty,
     * so a missing set reads as nothing installed and the bundle gets queued.
     */
    public boolean isBundleInstalled(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return false;
        }
        Set<String> moduleSet = splitInstallManager.getInstalledModules();
        if (moduleSet == null || moduleSet.isEmpty()) {
            return false;
        }

        return moduleSet.contains(bundleName);
    }

    /**
     * 安装动态bundle
     * @param bundleNameList bundle列表
     * @param listener 安装监听
     */
    public synchronized void installBundles(List<String> bundleNameList, InstallCallback listener) {
        BundleLogUtil.logDynamicBundle(BundleLogUtil.listToString(bundleNameList), ", installDynamicBundleList");
        // 建立依赖关系,作为映射map的key
        List<String> temBundleNameList = new ArrayList<String>();
        // Copied so that removing satisfied bundles below never alters the caller's list; a second
        // call with the same callback replaces its earlier outstanding list.
        temBundleNameList.addAll(bundleNameList);
        bundlesByListener.put(listener, temBundleNameList);

        List<String> installBundleList = new ArrayList<String>();
        // 检查每个bundle的安装状态
        for (String bundle : bundleNameList) {
            if (TextUtils.isEmpty(bundle)) {
                continue;
            }
            if (isBundleInstalled(bundle)) {
                // 已安装的bundle从依赖中移除
                List<String> dependBundleList = bundlesByListener.get(listener);
                if (dependBundleList != null && dependBundleList.contains(bundle)) {
                    dependBundleList.remove(bundle);
                }
                BundleLogUtil.logDynamicBundle(bundle + ", installed");
            } else {
                // 当前bundle正在安装，监听bundle安装
                if (listenersByBundle.containsKey(bundle)) {
                    // A task for this bundle is already queued, so the callback only joins its
                    // waiters and the bundle is not queued twice.
                    addInstallListener(bundle, listener);
                    BundleLogUtil.logDynamicBundle(bundle + ", installing, add listener");
                } else {
                    // 添加bundle安装监听
                    addInstallListener(bundle, listener);
                    // 未安装，且未添加到安装队列中，放入安装队列
                    installBundleList.add(bundle);
                }
            }
        }

        // 如果有未安装的bundle，放入安装队列
        if (installBundleList.size() > 0) {
            // Example: asked for [a, b] with a installed and b neither installed nor pending, a is
            // dropped from the outstanding list, b gets the callback and [b] is queued as one
            // task; the callback fires when that task succeeds.
            enqueueInstallTask(installBundleList);
        } else {
            List<String> dependBundleList = bundlesByListener.get(listener);
            // Nothing was queued by this call. If every bundle was already installed, or the list
            // was empty, the callback hears onAlreadyInstalled at once on the caller's thread; if
            // some bundles are pending under an earlier call, it waits for their tasks instead.
            if (dependBundleList == null || dependBundleList.size() <= 0) {
                bundlesByListener.remove(listener);
                listener.onAlreadyInstalled();
            }
        }
    }

    // 安装bundle列表
    private void enqueueInstallTask(final List<String> bundleNameList) {
        final String listText = BundleLogUtil.listToString(bundleNameList);
        BundleLogUtil.logDynamicBundle(listText, ", installBundleListByQueue");
        // The second lookup picks up the queue that initInstallTaskQueue has just registered.
        TaskQueue installTaskQueue = QueueManager.getInstance().getQueue(DDQueueName.DynamicBundle);
        if (installTaskQueue == null) {
            initInstallTaskQueue();
            installTaskQueue = QueueManager.getInstance().getQueue(DDQueueName.DynamicBundle);
        }

        // The names reach the task factory wrapped in a DsoNameList held by the StateHolder.
        StateHolder stateHolder = new StateHolder();
        DsoNameList data = new DsoNameList();
        data.names = bundleNameList;
        stateHolder.value = data;
        installTaskQueue.insertTask(stateHolder, null, new QueueCallback() {
            @Override
            public void onSuccess(String key, Object data) {
                BundleLogUtil.logDynamicBundle(listText, ", install success");
                for (String bundle : bundleNameList) {
                    // 获取对bundle有依赖的listener列表
                    List<InstallCallback> listeners = listenersByBundle.remove(bundle);
                    if (listeners == null || listeners.size() <= 0) {
                        continue;
                    }
                    for (InstallCallback listener : listeners) {
                        if (listener == null) {
                            continue;
                        }
                        // 获取该listener对其他Bundle的依赖
                        List<String> dependBundleList = bundlesByListener.get(listener);
                        if (dependBundleList != null && dependBundleList.contains(bundle)) {
                            dependBundleList.remove(bundle);
                        }
                        // 不在依赖中，判断该listener回调
                        if (dependBundleList != null && dependBundleList.size() <= 0) {
                            bundlesByListener.remove(listener);
                            listener.onInstallSuccess();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String key, Object data, String errorCode, String errorMsg) {
                BundleLogUtil.logDynamicBundle(listText, ", install failed: errorCode=", errorCode, ", msg=", errorMsg);
                for (String bundle : bundleNameList) {
                    List<InstallCallback> listeners = listenersByBundle.remove(bundle);
                    if (listeners == null || listeners.size() <= 0) {
                        continue;
                    }
                    // bundle安装失败，直接回调bundle依赖的listerner
                    for (InstallCallback listener : listeners) {
                        // remove returns non-null only the first time, so a callback waiting on
                        // several bundles of the failed batch hears onInstallFailed once, and
                        // later successes for its other bundles skip it.
                        if (bundlesByListener.remove(listener) != null) {
                            listener.onInstallFailed(errorCode, errorMsg);
                        }
                    }
                }
            }
        });
    }

    // 初始化安装队列
    private void initInstallTaskQueue() {
        BundleLogUtil.logDynamicBundle("initInstallBundleTaskQueue");
        TaskFactory taskFactory = new TaskFactory() {
            @Override
            public String getTaskKey(Object o) {
                // The key is every name followed by '-', so [a, b] gives "a-b-"; anything other
                // than a DsoNameList yields null.
                String result = null;
                if (o instanceof DsoNameList) {
                    DsoNameList nameList = (DsoNameList) o;
                    DDStringBuilder key = DDStringBuilderProxy.getDDStringBuilder();
                    for (String name : nameList.names) {
                        key.append(name).append("-");
                    }
                    result = key.toString();
                }
                return result;
            }

            @Override
            public String getTaskName(Object o) {
                // A readable name such as "module=[a,b,]", or an empty string for other inputs.
                String result = "";
                if (o instanceof DsoNameList) {
                    result = StringUtils3.concat("module=", BundleLogUtil.listToString(((DsoNameList) o).names));
                }
                return result;
            }

            @Override
            public DDBaseTask createTask(Object o) {
                // Each task gets the key derived above and the same data object the factory
                // received.
                return new DynamicBundleInstallTask(getTaskKey(o), o);
            }
        };
        QueueManager.getInstance().registerQueue(DDQueueName.DynamicBundle, 1, taskFactory);
    }

    // 将listener添加到依赖关系中
    private void addInstallListener(String bundle, InstallCallback listener) {
        // Creates the waiter list on first use; duplicates are not checked, so the same callback
        // can be listed more than once for a bundle.
        List<InstallCallback> listenerList = listenersByBundle.get(bundle);
        if (listenerList == null) {
            listenerList = new ArrayList<InstallCallback>();
            listenersByBundle.put(bundle, listenerList);
        }
        listenerList.add(listener);
    }
}
