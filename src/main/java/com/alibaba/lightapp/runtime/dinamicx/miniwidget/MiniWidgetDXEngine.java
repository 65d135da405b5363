/*
 * Owns one DinamicX engine configured for mini widgets and fans its output out to callers. The
 * engine's events go to per-view handlers and its download results go to registered listeners.
 * Construction sets up the engine, then wires four event listeners and one download listener. Each
 * event is routed by the DXRootView in its context to the handler registered for that view. Each
 * download result is split into success and fail lists that are sent to every registered
 * IDownloadListener. Callers register views and listeners themselves and remove them when done,
 * and onDestroy ends the engine's use.
 */
package com.alibaba.lightapp.runtime.dinamicx.miniwidget;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.dinamicx.RuntimeDinamicX;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.AppContext2;
import taurus.DXContext;
import taurus.DXEngine;
import taurus.DXEvent;
import taurus.DXEventId;
import taurus.DXEventListener;
import taurus.DownloadItem;
import taurus.DownloadNotificationListener;
import taurus.DownloadResult;

public class MiniWidgetDXEngine {
    private static final String TAG = "MiniWidgetDXEngine";

    private DXEngine mDxEngine;
    /**
     * Keyed by root view so one engine can serve several widgets. ConcurrentHashMap rejects a null
     * handler with a NullPointerException, and a view with no entry receives no events.
     */
    private ConcurrentHashMap<DXRootView, IEventHandler> mEventHandlerMap;
    /**
     * CopyOnWriteArraySet ignores duplicate adds, and notification iterates a snapshot, so a
     * listener may unregister itself during a callback.
     */
    private Set<IDownloadListener> mDownloadListeners;

    public interface IEventHandler {
        void handleEvent(String name, DXEvent event, Object[] args, DXContext context);
    }

    public MiniWidgetDXEngine() {
        initDXEngine();

        // These fields are assigned after initDXEngine; the listeners it registers read them only
        // when an event or download result arrives.
        mEventHandlerMap = new ConcurrentHashMap<>();
        mDownloadListeners = new CopyOnWriteArraySet<>();
    }

    public void onDestroy() {
        // Stops and destroys the engine, then drops the reference, after which getDXEngine returns
        // null. Handler and listener registrations are left in place.
        mDxEngine.stop();
        mDxEngine.destroy();
        mDxEngine = null;
    }

    private void initDXEngine() {
        // Initialises RuntimeDinamicX with the application context before the engine is built, and
        // does so on every construction of this class.
        RuntimeDinamicX.init(AppContext2.getInstance().getApplication());

        DXEngineConfig config =
            new DXEngineConfig.a_2("dd_mini_widget").a(false).a(2).a();
        mDxEngine = new DXEngine(config);

        // The engine is set up and given its callbacks and handlers before this class adds its own
        // event and download listeners.
        mDxEngine.setup();
        mDxEngine.registerCallbacks();
        mDxEngine.registerHandlers();

        registerEngineEventHandler();
        registerDownloadListener();
    }

    public DXEngine getDXEngine() {
        return mDxEngine;
    }

    /**
     * register a dx root view
     * and its @{link IEventHandler} implementation
     */
    public void registerEventHandler(DXRootView rootView, IEventHandler eventHandler) {
        if (rootView != null) {
            mEventHandlerMap.put(rootView, eventHandler);
        }
    }

    public void unregisterEventHandler(DXRootView rootView) {
        if (rootView != null) {
            // Removing a view that was never registered does nothing. Each view should be removed
            // when it is discarded, since the map otherwise keeps holding both the view and its
            // handler.
            mEventHandlerMap.remove(rootView);
        }
    }

    public interface IDownloadListener {
        /**
         * @param successList download successfully download DXItems
         */
        void onDownloadSuccess(List<DownloadItem> successList);

        /**
         * @param failList download failed DXItems
         */
        void onDownloadFail(List<DownloadItem> failList);
    }

    /**
     * register a download listener
     */
    public void registerDownloadListener(IDownloadListener downloadListener) {
        if (downloadListener != null) {
            mDownloadListeners.add(downloadListener);
        }
    }

    public void unregisterDownloadListener(IDownloadListener downloadListener) {
        if (downloadListener != null) {
            mDownloadListeners.remove(downloadListener);
        }
    }

    /**
     * callback a dx engine event handler
     */
    private void postEvent(String name, DXEvent event, Object[] args, DXContext dxContext) {
        DXRootView rootView = dxContext.getRootView();
        DXLogger.trace(TAG, this, "post dx event, event id =", event.getId(),
            ", name =", name, ", args =", Arrays.toString(args));
        // Events from a context without a root view, or from a view with no registered handler,
        // are logged and dropped. The null check below covers a handler removed between
        // containsKey and get.
        if (rootView != null && mEventHandlerMap.containsKey(rootView)) {
            IEventHandler eventHandler = mEventHandlerMap.get(rootView);
            if (eventHandler != null) {
                eventHandler.handleEvent(name, event, args, dxContext);
            }
        }
    }

    /**
     * register engine DX callback
     */
    private void registerEngineEventHandler() {
        // js call handler
        mDxEngine.addEventListener(DXEventId.of("dtCallJsFunc"), new DXEventListener() {
            @Override
            public void handleEvent(DXEvent dxEvent, Object[] objects, DXContext dxContext) {
                // Each of the four event ids is forwarded under its own name, so one handler tells
                // dtCallJsFunc, dtOpenLink, dtSendOutData and dtConfirm apart by the name
                // argument.
                postEvent("dtCallJsFunc", dxEvent, objects, dxContext);
            }
        });

        // open link
        mDxEngine.addEventListener(DXEventId.of("dtOpenLink"),new DXEventListener() {
            @Override
            public void handleEvent(DXEvent dxEvent, Object[] objects, DXContext dxContext) {
                postEvent("dtOpenLink", dxEvent, objects, dxContext);
            }
        });

        // send out data
        mDxEngine.addEventListener(DXEventId.of("dtSendOutData"),new DXEventListener() {
            @Override
            public void handleEvent(DXEvent dxEvent, Object[] objects, DXContext dxContext) {
                postEvent("dtSendOutData", dxEvent, objects, dxContext);
            }
        });

        // confirm
        mDxEngine.addEventListener(DXEventId.of("dtConfirm"),new DXEventListener() {
            @Override
            public void handleEvent(DXEvent dxEvent, Object[] objects, DXContext dxContext) {
                postEvent("dtConfirm", dxEvent, objects, dxContext);
            }
        });
    }

    /**
     * register download listener
     */
    private void registerDownloadListener() {
        // download listener
        mDxEngine.addDownloadListener(new DownloadNotificationListener() {
            @Override
            public void onNotificationListener(DownloadResult downloadResult) {
                DXLogger.trace(TAG, "recv download res =", downloadResult);
                // A null result is dropped after it has been logged.
                if (downloadResult == null) {
                    return;
                }

                List<DownloadItem> successList = downloadResult.success;
                List<DownloadItem> failList = downloadResult.fail;

                DXLogger.trace(TAG, "recv download success list =", successList,
                    ", fail list =", failList);

                // Null or empty lists trigger no callback. For a result that has both, every
                // listener gets the success list before any listener gets the fail list.
                if (successList != null && !successList.isEmpty()) {
                    for (IDownloadListener listener : mDownloadListeners) {
                        listener.onDownloadSuccess(successList);
                    }
                }

                if (failList != null && !failList.isEmpty()) {
                    for (IDownloadListener listener : mDownloadListeners) {
                        listener.onDownloadFail(failList);
                    }
                }
            }
        });
    }

}
