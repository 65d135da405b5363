package taurus;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.web.core.notificationcenter.SyncRegisterReceiver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The web side of the IM channel: hands the mini-app notifications that IM sync delivers to the
 * web pages (once IM is ready), and sends web pages' requests over the IM long link.
 */
public class ImSyncManager {

    private static final ImSyncManager INSTANCE = new ImSyncManager();

    private static final long TIMEOUT_MS = 10000L;

    private final SyncHandler syncHandler = new SyncHandler();

    private boolean started;

    public static ImSyncManager getInstance() {
        return INSTANCE;
    }

    public SyncHandler getSyncHandler() {
        return syncHandler;
    }

    /**
     * Registers the sync handler now when the IM service is up, else when "ImInitFinish" comes
     * (SyncRegisterReceiver). Later calls do nothing.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        if (TaurusSdk.getService(ImConfigService.class) != null) {
            syncHandler.register();
        }
        LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                .registerReceiver(new SyncRegisterReceiver(), new IntentFilter("ImInitFinish"));
    }

    /**
     * Sends the web page's request apiName (the path on the long link) with params as JSON body
     * over the IM long link; the JSON answer goes to callback. Without a signed-in IM channel the
     * callback gets "3".
     */
    public void handleRequest(final String apiName, final JSONObject params, final WebCallback callback) {
        if (android.text.TextUtils.isEmpty(apiName)) {
            callback.onError("2", "apiName is empty");
            return;
        }
        ThreadPool.getInstance().getIoExecutorLegacy().execute(new Runnable() {
            @Override
            public void run() {
                AIMManager manager = LwpCall.getManager();
                if (manager == null) {
                    post(callback, null, "3", "im is not ready");
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                String body = params == null ? "{}" : params.toJSONString();
                RpcRequestCondition condition = new RpcRequestCondition.RequestBuilder().setPath(apiName)
                        .setRequestBody((Object) body).setDataType(RpcDataType.JSON).setRequestHeaderMap(headers)
                        .setRequestTimeoutMills(TIMEOUT_MS).build();
                LwpCall.sendRequest(manager, condition, new AIMRpcRequestListener() {
                    @Override
                    public void OnSuccess(HashMap<String, String> kvParams, byte[] bytes) {
                        JSONObject result = null;
                        try {
                            result = bytes == null || bytes.length == 0 ? new JSONObject()
                                    : JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
                        } catch (Exception e) {
                            post(callback, null, "3", "bad response: " + e.getMessage());
                            return;
                        }
                        post(callback, result == null ? new JSONObject() : result, null, null);
                    }

                    @Override
                    public void OnFailure(AIMError error) {
                        post(callback, null, error == null ? "3" : String.valueOf(error.code),
                                error == null ? "" : error.reason);
                    }
                });
            }
        });
    }

    private static void post(final WebCallback callback, final JSONObject result, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (code == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(code, reason);
                }
            }
        });
    }

    /** Hands the mini-app notifications of IM sync (system messages) to the web pages. */
    public static class SyncHandler {

        private final MiniAppNotificationListener listener = new MiniAppNotificationListener();

        private boolean registered;

        /** Subscribes to system messages with the IM service, once; waits while it is missing. */
        public synchronized void register() {
            if (registered) {
                return;
            }
            ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
            if (imConfigService == null) {
                return;
            }
            imConfigService.addListener(SysMsgModel.class, listener);
            registered = true;
        }
    }
}
