/*
 * Collects scene context requests and sends them to SceneContextIService in batches. enqueue
 * stores each request with its callback in a shared static map and posts a main-thread message 100
 * ms later. When the message arrives, runRpc starts a worker thread that moves all pending entries
 * out under the class lock and requests them together. Each returned context is then matched to
 * its callback by scene id and scene type, and a failed request is reported to every callback in
 * that batch.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.context.idl.SceneContextIService;
import com.alibaba.android.dingtalkim.context.idl.SceneContextRequestModel;
import com.alibaba.android.dingtalkim.context.idl.SceneContextRequestObject;
import com.alibaba.android.dingtalkim.context.idl.SceneContextResponseModel;
import com.alibaba.android.dingtalkim.context.model.SceneContextObject;
import com.alibaba.wukong.Callback;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SceneContext request batcher
 */
final class SceneContextBatcher {

    /**
     * Keyed by request, so enqueuing a request equal to a pending one replaces the earlier
     * callback and only the latest is answered. Writes and the copy-and-clear step hold the class
     * lock.
     */
    private static final Map<SceneContextRequestObject, Callback<SceneContextObject>> pendingCallbacks = new HashMap<SceneContextRequestObject, Callback<SceneContextObject>>();
    /**
     * Bound to the main looper. Message 1 triggers dispatch, which immediately moves the work to a
     * background thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                dispatchPending();
            }
        }
    };

    static void enqueue(SceneContextRequestObject request, Callback<SceneContextObject> callback) {
        synchronized (SceneContextBatcher.class) {
            pendingCallbacks.put(request, callback);
        }

        // schedule a rpc
        handler.sendEmptyMessageDelayed(1, 100);
    }

    static void dispatchPending() {
        runRpc();
    }

    private static void requestContexts(List<SceneContextRequestObject> requests,
            final Callback<List<SceneContextObject>> callback) {
        // An empty converted request list fails locally with code "400" before any service call.
        List<SceneContextRequestModel> idlRequests = SceneContextRequestObject.toIdls(requests);
        if (CollectionUtils.isEmpty(idlRequests)) {
            callback.onException("400", "scene context param is null.");
            return;
        }

        SceneContextIService service = ServiceFactory.get(SceneContextIService.class);
        service.getContextData(idlRequests, new ResultConvertCallback<List<SceneContextResponseModel>, List<SceneContextObject>>(callback) {

            @Override
            public List<SceneContextObject> convertDo(List<SceneContextResponseModel> result) {
                return convertResponses(result);
            }

            public List<SceneContextObject> convertResponses(List<SceneContextResponseModel> result) {
                // A null or empty response becomes an empty list, so onSuccess runs but no
                // callback is matched.
                if (CollectionUtils.isEmpty(result)) {
                    return Collections.emptyList();
                }

                return SceneContextObject.fromIdls(result);
            }
        });
    }

    private static void runRpc() {
        ActivityUtils.newThread("SceneContextRpc").start(new Runnable() {
            @Override
            public void run() {
                Logger3.log("SceneContextRpc","doOnRpc start...");

                if (pendingCallbacks.isEmpty()) {
                    Logger3.log("SceneContextRpc","waiting request is empty.");
                    return;
                }

                // clone callback maps.
                final Map<SceneContextRequestObject, Callback<SceneContextObject>> clones = new HashMap<SceneContextRequestObject, Callback<SceneContextObject>>();
                // Copying and clearing under the lock lets new enqueues start a fresh batch while
                // this one is in flight.
                synchronized (SceneContextBatcher.class) {
                    clones.putAll(pendingCallbacks);
                    pendingCallbacks.clear();
                }

                List<SceneContextRequestObject> requests = new ArrayList<SceneContextRequestObject>(clones.keySet());

                requestContexts(requests, new Callback<List<SceneContextObject>>() {
                    @Override
                    public void onProgress(List<SceneContextObject> object, int progress) {
                    }

                    @Override
                    public void onSuccess(List<SceneContextObject> result) {
                        Logger3.log("SceneContextRpc","doOnRpc success...");

                        for (Map.Entry<SceneContextRequestObject, Callback<SceneContextObject>> entry : clones.entrySet()) {
                            SceneContextRequestObject request = entry.getKey();
                            // Every request scans the whole response list. For example, 3 requests
                            // and 4 responses mean 12 comparisons. A callback fires once per
                            // matching response, and a request without a match gets no call at
                            // all.
                            for (SceneContextObject response : result) {

                                if (response != null && TextUtils.equals(request.sceneId, response.sceneId)
                                        && request.sceneType == response.sceneType) {
                                    Callback<SceneContextObject> callback = entry.getValue();

                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.logParts("SceneContextRpc", new String[]{"doOnRpc fail, code:", code, ", reason:", reason});

                        // A failure of the single batched call is reported to every non-null
                        // callback in this batch.
                        for (Map.Entry<SceneContextRequestObject, Callback<SceneContextObject>> entry : clones.entrySet()) {
                            Callback<SceneContextObject> callback = entry.getValue();
                            if (callback == null) {
                                continue;
                            }

                            callback.onException(code, reason);
                        }
                    }
                });
            }
        });
    }


}
