/*
 * Sends RPC requests through the AIM engine's RPC service and routes some incoming paths to local
 * handlers. request resolves the domain, engine, logged-in user and IM manager in that order,
 * failing through the callback at the first one missing. It then builds a header, encodes the body
 * as JSON or MessagePack and decodes the response to the requested class. requestLegacy adapts the
 * older single-message callback onto request. handleRequest answers a fixed list of paths with an
 * error, adds a tenant header and dispatches the rest by service path to handlers registered in
 * the constructor.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMRpcDataType;
import com.alibaba.android.ark.AIMRpcRequestHeader;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.wukong.auth.AuthService;
import com.laiwang.idl.service.ResultError;

import java.util.HashMap;
import java.util.Map;

public class RpcRequester2 implements RpcRequester, RpcLifecycle {
    /**
     * Keyed by service path, meaning the request path without its last segment. It is filled once
     * in the constructor and only read afterwards.
     */
    private final Map<String, RpcHandler> handlers = new HashMap<>(4);

    /**
     * Public and settable from outside. While it is null, no tracing happens.
     */
    public RpcTracer tracer;

    public RpcRequester2() {
        handlers.put("/r/Adaptor/GroupConvTopic", new GroupTopicRcpHandler());
        handlers.put("/r/Adaptor/NearbyGroupI", new FaceToFaceRcpHandler());
        handlers.put("/r/IDLCategory", new CategoryRcpHandler());
        handlers.put("/r/Adaptor/PublicAccountI", new ConversationMenuRcpHandler());
    }

    @Override
    public <T> void requestLegacy(final RpcRequestCondition condition, final Class<T> clazz, final TypedCallback<T> callback) {
        // A null condition returns without calling the callback at all, just as request does.
        if (condition == null) return;
        request(condition, clazz, new TypedProgressCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(String s, int i) {
                // The integer error code is dropped, and the older callback receives only the
                // message.
                if (callback != null) {
                    callback.onFailure(s);
                }
            }
        });
    }

    @Override
    public <T> void request(final RpcRequestCondition condition, final Class<T> clazz, final TypedProgressCallback<T> callback) {
        if (condition == null) return;

        String domain = condition.getDomain();
        // An empty domain in the condition falls back to the domain of the current auth session.
        if (TextUtils.isEmpty(domain)) {
            domain = AuthService.getInstance().getDomain();
        }
        AIMEngine aimEngine = AIMEngine.GetAIMEngine();
        if (aimEngine == null) {
            if (callback != null) {
                callback.onError("aimEngine is null", -1);
            }
            return;
        }

        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // Each missing prerequisite ends the request with code -1 and a message naming it. No
        // network call is made in that case.
        if (userInfo == null) {
            if (callback != null) {
                callback.onError("user is not login", -1);
            }
            return;
        }

        AIMManager aimManager = aimEngine.GetIMManager(new AIMUserId(userInfo.accountId, domain));
        if (aimManager == null) {
            if (callback != null) {
                callback.onError("aimManager is null", -1);
            }
            return;
        }

        final AIMRpcRequestHeader header = new AIMRpcRequestHeader();

        // 设置AIMRpcDataType及对应的编码标记：JSON为"j"，否则为MsgPack的"p"
        String codecFlag = null;
        // Any data type other than JSON, including PACK, is sent as MessagePack.
        if (condition.getDataType() == RpcDataType.JSON) {
            header.dataType = AIMRpcDataType.DT_JSON;
            codecFlag = "j";
        } else {
            header.dataType = AIMRpcDataType.DT_MSGPACK;
            codecFlag = "p";
        }

        // HTTP请求失败后重试
        header.enableRetry = condition.isEnableRetry();

        // HTTP请求的超时时间，单位毫秒
        header.timeoutMs = condition.getRequestTimeoutMills();

        // 用户可以给Rpc请求填上自己需要传递的参数键值对
        HashMap<String, String> map = new HashMap();
        // Copies the caller's header entries into a fresh map, which is empty when the condition
        // has none.
        if (condition.getRequestHeaderMap() != null) {
            for (String key : condition.getRequestHeaderMap().keySet()) {
                map.put(key, condition.getRequestHeaderMap().get(key));
            }
        }
        header.kvParams = map;

        // 设置HeaderNoNeedAuth为true，代表该次请求不需要携带auth信息
        header.noNeedAuth = condition.isNoNeedAuth();

        byte[] request = new byte[0];
        try {
            Object o = condition.getRequestBody();
            FieldDecoder decoder = condition.getRequestMarshal();
            // For JSON, the body is encoded by the codec only when the lwp_rpc_use_json_cast
            // switch is on; otherwise its toString bytes are sent. MessagePack always uses the
            // codec. Codec encoding takes the request marshal when the body is null. Any exception
            // here becomes an onError with code -1 before anything is sent.
            request = codecFlag.equals("j") ? useJsonCast() ? CodecFactory.getCodec(codecFlag).encode(o != null ? o : decoder, false) : o.toString().getBytes() : CodecFactory.getCodec(codecFlag).encode(o != null ? o : decoder, false);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage(), -1);
            }
            return;
        }

        // Null unless tracing is active, and the trace helpers below ignore a null trace.
        final RpcTracer.RpcTrace trace = traceRequest(condition);

        aimManager.GetRpcService().Request(
                condition.getPath(), request, header,
                new AIMRpcRequestListener() {
                    @Override
                    public void OnSuccess(HashMap<String, String> stringStringHashMap, byte[] bytes) {
                        if (callback != null) {
                            T content = null;
                            try {
                                // Decoding follows the request's data type. JSON responses become
                                // a String for String targets or are parsed into clazz, and all
                                // others go through MessagePackCodec.
                                if (condition.getDataType() == RpcDataType.JSON) {
                                    if (String.class.isAssignableFrom(clazz)) {
                                        content = (T) new String(bytes);
                                    } else {
                                        content = JSONObject.parseObject(new String(bytes), clazz);
                                    }
                                } else {
                                    content = MessagePackCodec.decode(clazz, bytes);
                                }
                            } catch (Exception e) {
                                // A decoding failure is reported with code -1 and is not traced.
                                callback.onError(e.getMessage(), -1);
                                return;
                            }
                            // Success is traced only after the callback has run, and only when a
                            // callback was given.
                            callback.onSuccess(content);
                            traceSuccess(trace, stringStringHashMap, content);
                        }
                    }

                    @Override
                    public void OnFailure(AIMError aimError) {
                        if (callback != null) {
                            // Failures are traced whether or not a callback exists.
                            callback.onError(aimError.getReason(), aimError.code);
                        }
                        traceFailure(trace, String.valueOf(aimError.getCode()), aimError.getReason());
                    }
                }
        );
    }

    @Override
    public boolean handleRequest(String path, byte[] body, HttpHeaders headers, RawResponseCallback<byte[]> callback) {
        // Listed paths count as handled and return true, with a 400 error passed to the callback.
        if (isUnsupportedPath(path)) {
            callback.onError(new ResultError("400", "" + path + " not in service white list"));
            return true;
        }
        // A null header set is replaced so that tenant-id can always be added.
        if (headers == null) {
            headers = new HttpHeaders();
        }
        headers.add("tenant-id", SessionManager.getInstance().getRealmId());
        // Dispatch uses the service path. Returning false means no local handler took the path.
        RpcHandler handler = handlers.get(getServicePath(path));
        if (handler != null) {
            handler.handle(path, body, headers, callback);
            return true;
        }
        return false;
    }

    /**
     * Strips the last path segment, so "/r/IDLCategory/list" gives "/r/IDLCategory". A null, empty
     * or slash-free path gives an empty string, which matches no handler.
     */
    private String getServicePath(String servicePath) {
        if (TextUtils.isEmpty(servicePath)) return "";
        int lastSlash = servicePath.lastIndexOf('/');
        return lastSlash == -1 ? "" : servicePath.substring(0, lastSlash);
    }

    /**
     * Exact matches against eight fixed paths, with no prefix or service-level matching.
     */
    private boolean isUnsupportedPath(String path) {
        return "/r/Adaptor/ImgResI/getEmotionByVersions".equals(path) ||
                "/r/Adaptor/ChatContextI/getChatContextByTypes".equals(path) ||
                "/r/Adaptor/ConversationSafeI/getFirstEnterConversationMsgs".equals(path) ||
                "/r/Adaptor/ToolbarI/getMsgFilterToolbar".equals(path) ||
                "/r/Adaptor/CommonI/getSafeTunnelDomains".equals(path) ||
                "/r/Adaptor/HealthI/uploadSteps".equals(path) ||
                "/r/Adaptor/ToolbarI/getSceneSettings".equals(path) ||
                "/r/Adaptor/IDLOnebox/listNewest".equals(path);
    }

    /* RPC追踪 */

    private RpcTracer.RpcTrace traceRequest(RpcRequestCondition condition) {
        // Traces start only when a tracer is set and TaurusManager.isDebug() is true. The body, or
        // the marshal when the body is null, is serialized to JSON for the trace.
        if (tracer == null || !TaurusManager.isDebug()) {
            return null;
        }
        String path = condition.getPath();
        Map<String, String> headerMap = condition.getRequestHeaderMap();
        Object body = condition.getRequestBody();
        if (body == null) {
            body = condition.getRequestMarshal();
        }
        String content = JSON.toJSONString(body);
        return tracer.startTrace(path, headerMap, content);
    }

    private void traceSuccess(RpcTracer.RpcTrace trace, Map<String, String> headerMap, Object response) {
        if (trace != null) {
            trace.onSuccess(headerMap, JSON.toJSONString(response));
        }
    }

    private void traceFailure(RpcTracer.RpcTrace trace, String errorCode, String errorReason) {
        if (trace != null) {
            trace.onFailure(errorCode, errorReason);
        }
    }

    /**
     * Hook for observing requests. startTrace is called before the request is sent, and the
     * returned RpcTrace receives at most one of onSuccess or onFailure.
     */
    public interface RpcTracer {
        RpcTrace startTrace(String path, Map<String, String> headerMap, String body);

        interface RpcTrace {
            void onSuccess(Map<String, String> headers, String body);

            void onFailure(String errorCode, String errorMsg);
        }
    }


    /**
     * Read on each JSON request, so a change to the switch applies without recreating this
     * requester. It defaults to false.
     */
    private boolean useJsonCast() {
        return AppConfig2.getBoolean("lwp_rpc_use_json_cast", false);
    }
}
