/*
 * Sends numbered protocol commands to a server and turns the replies into ReplyInfo objects,
 * falling back to locally cached replies when the network or parsing fails. sendRequest picks a
 * request builder by command number, wraps its bytes with AppConfigUtil.buildPacket and posts them
 * through a lazily created HttpHandler to one of two server URLs. It then parses the reply with
 * ReplyParser and caches the raw bytes through CacheUtils. Requests that fail on the way out are
 * recorded in FailedRequestStore, and sendRequestFailItem replays such stored XML. Both
 * synchronized methods share the HttpHandler, whose getResponse result is read after each post,
 * and currentCommand, which tells the parser which command it is decoding.
 */
package com.obvivex.emmsdk.module.request;

import com.obvivex.emmsdk.net.http.FailedRequestStore;
import com.obvivex.emmsdk.core.SdkConfig;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.net.response.info.OperInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.util.CacheUtils;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.net.protocol.request.AppConfRequest;
import com.obvivex.emmsdk.module.request.builder.Command11003Request;
import com.obvivex.emmsdk.module.request.builder.Command12001Request;
import com.obvivex.emmsdk.module.request.builder.Command12003Request;
import com.obvivex.emmsdk.module.request.builder.Command12006Request;
import com.obvivex.emmsdk.module.request.builder.Command12007Request;
import com.obvivex.emmsdk.module.request.builder.Command12008Request;
import com.obvivex.emmsdk.module.request.builder.Command12012Request;
import com.obvivex.emmsdk.module.request.builder.Command12016Request;
import com.obvivex.emmsdk.module.request.builder.Command12017Request;
import com.obvivex.emmsdk.net.protocol.request.PersonalSettingsRequest;
import com.obvivex.emmsdk.module.request.builder.Command13002Request;
import com.obvivex.emmsdk.module.request.builder.Command3000Request;
import com.obvivex.emmsdk.module.request.builder.Command3001Request;
import com.obvivex.emmsdk.module.request.builder.Command3002Request;
import com.obvivex.emmsdk.module.request.builder.Command3003Request;
import com.obvivex.emmsdk.module.request.builder.Command3008Request;
import com.obvivex.emmsdk.module.request.builder.Command3010Request;
import com.obvivex.emmsdk.module.request.builder.Command3017Request;
import com.obvivex.emmsdk.module.request.builder.Command3020Request;
import com.obvivex.emmsdk.module.request.builder.Command3021Request;
import com.obvivex.emmsdk.net.protocol.request.RemoteControlStatusRequest;
import com.obvivex.emmsdk.module.request.builder.Command3101Request;
import com.obvivex.emmsdk.module.request.builder.Command3105Request;
import com.obvivex.emmsdk.module.request.builder.Command3107Request;
import com.obvivex.emmsdk.net.protocol.request.EraseConfirmRequest;
import com.obvivex.emmsdk.net.protocol.request.NetInfoRequest;
import com.obvivex.emmsdk.module.request.builder.Command3111Request;
import com.obvivex.emmsdk.module.request.builder.Command3112Request;
import com.obvivex.emmsdk.module.request.builder.Command3114Request;
import com.obvivex.emmsdk.module.request.builder.Command3115Request;
import com.obvivex.emmsdk.module.request.builder.Command3116Request;
import com.obvivex.emmsdk.module.request.builder.Command3117Request;
import com.obvivex.emmsdk.module.request.builder.Command3118Request;
import com.obvivex.emmsdk.module.request.builder.Command3119Request;
import com.obvivex.emmsdk.module.request.builder.Command3120Request;
import com.obvivex.emmsdk.module.request.builder.Command3121Request;
import com.obvivex.emmsdk.net.protocol.request.DeviceAdminRequest;
import com.obvivex.emmsdk.module.request.builder.Command3301Request;
import com.obvivex.emmsdk.module.request.builder.Command3333Request;
import com.obvivex.emmsdk.module.request.builder.Command3501Request;
import com.obvivex.emmsdk.net.protocol.request.MsgGetRequest;
import com.obvivex.emmsdk.net.protocol.request.MsgOperRequest;
import com.obvivex.emmsdk.module.request.builder.Command4601Request;
import com.obvivex.emmsdk.module.request.builder.Command4602Request;
import com.obvivex.emmsdk.module.request.builder.Command9Request;
import com.obvivex.emmsdk.module.request.builder.ParamsJsonRequest;
import com.obvivex.emmsdk.module.request.builder.ConfigRequest;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.net.protocol.request.XmlRequestBuilder;
import com.obvivex.emmsdk.module.request.parser.ReplyParser;

import sdk.core.net.http.HttpHandler;
import sdk.core.net.http.Response;

import java.io.IOException;

/**
 * One instance holds one HttpHandler and one parser for the given Context; both public request
 * methods lock the instance, so a slow request blocks every other caller of sendRequest and
 * sendRequestFailItem on the same object.
 */
public class AccountProcessor {

    /**
     * Created together with httpHandler in ensureInitialized and null before that; parseReply
     * depends on it.
     */
    private ReplyParser replyParser;
    private HttpHandler httpHandler;
    private Context context;
    /**
     * Set at the start of each sendRequest and read by parseReply, so cached and fresh replies are
     * both decoded as the command being sent; sendRequestFailItem leaves it unchanged because it
     * never parses.
     */
    private int currentCommand;

    /**
     * Only the context is stored here; the handler and parser are built on first use, so
     * constructing the processor does no network setup.
     */
    public AccountProcessor(Context context) {
        this.context = context;
    }

    /**
     * 解析报文
     */
    private ReplyInfo parseReply(byte[] replyBytes) {
        // Any exception from the parser is logged and swallowed, so callers get null both for
        // bytes that cannot be parsed and for a failed parse, and then fall back to the cache or
        // an error reply.
        ReplyInfo replyInfo = null;
        try {
            NsLog.d("AccountProcessor", "开始解析返回的报文...");
            replyInfo = replyParser.parse(currentCommand, replyBytes);
            NsLog.d("AccountProcessor", "报文解析完成");
        } catch (Exception ex) {
            NsLog.e("AccountProcessor", "exception:" + ex);
        }
        return replyInfo;
    }

    /**
     * Builds the HttpHandler and ReplyParser once, using double-checked locking on this. The
     * unsynchronized check keeps the common path cheap, and the second check inside the lock stops
     * two threads from both creating a handler. Both URLs are formatted from string resources with
     * the server address read at that moment, and the handler is never rebuilt, so this instance
     * does not see a later change of server address.
     */
    private void ensureInitialized() {
        if (httpHandler != null) {
            return;
        }

        synchronized (this) {
            if (httpHandler != null) {
                return;
            }

            NsLog.d("AccountProcessor", "init");
            httpHandler = new HttpHandler(EmmSdk.getInstance().getHttpClient(),
                    context.getString(R.string.obvivex_user_server_url, ServerInfo.getServerAddress()),
                    context.getString(R.string.obvivex_mam_server_url, ServerInfo.getServerAddress()));
            replyParser = new ReplyParser();
        }
    }

    /**
     * Creates the handler first if needed, because setFlag would otherwise be called on a null
     * field.
     */
    public void resetConnection() {
        ensureInitialized();
        httpHandler.setFlag(true);
    }

    /**
     * synchronous sending
     */
    public synchronized ReplyInfo sendRequest(int command,
                                              RequestParams requestParams, Handler handler) {
        // Stored before anything else so that the offline cache lookup just below is already
        // parsed as this command.
        currentCommand = command;

        ReplyInfo replyInfo = null;
        XmlRequestBuilder requestBuilder;
        // When offline, a cached reply for the same command and parameters is returned at once,
        // even before the authentication check. If nothing is cached, the method carries on and
        // still tries to send.
        if (!NetworkUtil.isConnectNet(context)) {
            NsLog.e("AccountProcessor", "网络未连接");
            replyInfo = loadCachedReply(command, requestParams);
            if (replyInfo != null) {
                return replyInfo;
            }
        }

        // 除3021外的请求都需检查认证标志
        if (!UserSettings.isAuthSuccess()
                && command != 3021) {
            NsLog.e("AccountProcessor", "auth fail,sendRequest ignore cmd：" + command);
            // Rejected requests get the shared error reply. The login screen opens only once
            // device registration has completed, so an unregistered device is not sent to login.
            replyInfo = createErrorReply();
            int type = SdkConfig.DEFAULT_MODE;
            if (DeviceInfo.isRegisterDiviceComplete()) {
                UiManager.openLoginUI();
            }
            return replyInfo;
        }
        NsLog.i("AccountProcessor", "command:" + command);

        // Each command maps to the builder that formats its request body, and several numbers
        // share one builder: for example 3003, 3004, 3005, 3006 and 3102 all use
        // Command3003Request. Any number not listed, such as 1000, falls to ParamsJsonRequest, so
        // no command is refused here.
        switch (command) {
            case 3107:
                requestBuilder = new Command3107Request(command, requestParams, context);
                break;
            case 3108:
                requestBuilder = new EraseConfirmRequest(command, requestParams, context);
                break;
            case 4010:
                requestBuilder = new MsgGetRequest(command, requestParams, context);
                break;
            case 4011:
                requestBuilder = new MsgOperRequest(command, requestParams, context);
                break;
            case 4601:
                requestBuilder = new Command4601Request(command, requestParams, context);
                break;
            case 4602:
                requestBuilder = new Command4602Request(command, requestParams, context);
                break;
            case 9:
                requestBuilder = new Command9Request(command, requestParams, context);
                break;
            case 3017:
                requestBuilder = new Command3017Request(command, requestParams, context);
                break;
            case 3030:
                requestBuilder = new RemoteControlStatusRequest(command, requestParams, context);
                break;
            case 3105:
                requestBuilder = new Command3105Request(command, requestParams, context);
                break;
            case 3009:
            case 3209:
                requestBuilder = new DeviceAdminRequest(command, requestParams, context);
                break;
            case 3301:
                requestBuilder = new Command3301Request(command, requestParams, context);
                break;
            case 3333:
                requestBuilder = new Command3333Request(command, requestParams, context);
                break;
            case 3501:
                requestBuilder = new Command3501Request(command, requestParams, context);
                break;
            case 11001:
                requestBuilder = new ParamsJsonRequest(command, requestParams, context);
                break;
            case 11003:
                requestBuilder = new Command11003Request(command, requestParams, context);
                break;
            case 12012:
                requestBuilder = new Command12012Request(command, requestParams, context);
                break;
            case 12013:
                requestBuilder = new ParamsJsonRequest(command, requestParams, context);
                break;
            case 12016:
                requestBuilder = new Command12016Request(command, requestParams, context);
                break;
            case 12017:
                requestBuilder = new Command12017Request(command, requestParams, context);
                break;
            case 13001:
                requestBuilder = new PersonalSettingsRequest(command, requestParams, context);
                break;
            case 13002:
                requestBuilder = new Command13002Request(command, requestParams, context);
                break;
            case 16002:
            case 16003:
                requestBuilder = new ParamsJsonRequest(command, requestParams, context);
                break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                requestBuilder = new ConfigRequest(command, requestParams,
                        context);
                break;
            case 1009:
                requestBuilder = new AppConfRequest(command, requestParams,
                        context);
                break;
            case 12001:
            case 12002:
                requestBuilder = new Command12001Request(command, requestParams, context);
                break;
            case 12003:
                requestBuilder = new Command12003Request(command, requestParams, context);
                break;
            case 12006:
                requestBuilder = new Command12006Request(command, requestParams, context);
                break;
            case 12007:
                requestBuilder = new Command12007Request(command, requestParams, context);
                break;
            case 12008:
                requestBuilder = new Command12008Request(command, requestParams, context);
                break;
            case 3000:
                requestBuilder = new Command3000Request(command, requestParams, context);
                break;
            case 3001:
                requestBuilder = new Command3001Request(command, requestParams, context);
                break;
            case 3002:
            case 3103:
                requestBuilder = new Command3002Request(command, requestParams, context);
                break;
            case 3003:
            case 3004:
            case 3005:
            case 3006:
            case 3102:
                requestBuilder = new Command3003Request(command, requestParams, context);
                break;
            case 3008:
                requestBuilder = new Command3008Request(command, requestParams, context);
                break;
            case 3010:
                requestBuilder = new Command3010Request(command, requestParams, context);
                break;
            case 3020:
                requestBuilder = new Command3020Request(command, requestParams, context);
                break;
            case 3021:
            case 3022:
            case 3023:
                requestBuilder = new Command3021Request(command, requestParams, context);
                break;
            case 3101:
                requestBuilder = new Command3101Request(command, requestParams, context);
                break;
            case 3110:
                requestBuilder = new NetInfoRequest(command, requestParams, context);
                break;
            case 3111:
                requestBuilder = new Command3111Request(command, requestParams, context);
                break;
            case 3112:
                requestBuilder = new Command3112Request(command, requestParams, context);
                break;
            case 3114:
                requestBuilder = new Command3114Request(command, requestParams, context);
                break;
            case 3115:
                requestBuilder = new Command3115Request(command, requestParams, context);
                break;
            case 3116:
                requestBuilder = new Command3116Request(command, requestParams, context);
                break;
            case 3117:
                requestBuilder = new Command3117Request(command, requestParams, context);
                break;
            case 3118:
                requestBuilder = new Command3118Request(command, requestParams, context);
                break;
            case 3119:
                requestBuilder = new Command3119Request(command, requestParams, context);
                break;
            case 3120:
                requestBuilder = new Command3120Request(command, requestParams, context);
                break;
            case 3121:
                requestBuilder = new Command3121Request(command, requestParams, context);
                break;
            default:
                requestBuilder = new ParamsJsonRequest(command, requestParams,
                        context);
                break;
        }

        // Runs only after the offline and authentication exits above, so those paths never need
        // the handler.
        ensureInitialized();

        Response result;
        // requestBuilder.requestInfo is read in the failure handling below, after the builder has
        // produced its bytes here.
        byte[] requestBytes = requestBuilder.buildRequestBytes();
        if (requestBytes != null) {
            NsLog.d("Request", "Sum_Length:" + requestBytes.length + "Command:" + command);
        }
        try {
            // 1001 ~ 3000 为 MAM 请求
            if (command >= 1001
                    && command < 3001) {
                // For example, command 2500 goes to the MAM URL, while 3001 and 1000 go to the
                // user URL. Only the user-URL branch records a response without data as a failed
                // request.
                byte[] buffer = AppConfigUtil.buildPacket(command, requestBytes);
                httpHandler.postToMamUrl(buffer);
            } else {
                byte[] buffer = AppConfigUtil.buildPacket(command, requestBytes);
                httpHandler.postToUserUrl(buffer);
                // A response that came back but carries no data is stored for replay, together
                // with the user URL and the request's text.
                Response lastResult = httpHandler.getResponse();
                if (lastResult != null && lastResult.data == null) {
                    FailedRequestStore.getInstance().insertRequestFail(command, httpHandler.getUserUrl(),
                            requestBuilder.requestInfo.toString(), "V1");
                }
            }
        } catch (IOException e) {
            // Any thrown failure is stored for replay against the user URL, even for MAM commands,
            // and the method then still reads whatever response the handler holds.
            FailedRequestStore.getInstance().insertRequestFail(command, httpHandler.getUserUrl(),
                    requestBuilder.requestInfo.toString(), "V1");
            NsLog.e("AccountProcessor", e);
        } catch (Exception e) {
            FailedRequestStore.getInstance().insertRequestFail(command, httpHandler.getUserUrl(),
                    requestBuilder.requestInfo.toString(), "V1");
            NsLog.e("AccountProcessor", e);
        }

        // The response is read from the handler rather than from the post call, so it reflects the
        // last post made through this handler; a null here is treated as a cancelled request.
        result = httpHandler.getResponse();

        if (result == null) {
            NsLog.d("AccountProcessor", "cancel request");
            // 被终止了
            return createErrorReply();
        }

        // Only status 1 counts as a reply to parse, and it also stamps the last-contact time. Any
        // other status leaves replyInfo null, so the cache fallback below takes over.
        if (1 == result.status) {
            SpInfo.setLastTime(DateUtil2.currentDateTime());
            replyInfo = parseReply(result.data);
        }

        // The fallback order is fresh parse, then the cached reply for the same command and
        // parameters, then the shared error reply.
        if (replyInfo == null) {
            replyInfo = loadCachedReply(command, requestParams);
            if (replyInfo == null) {
                // 没有缓存
                replyInfo = createErrorReply();
            }
        } else {
            // Invalid-token replies mark the device as not registered and are returned unchanged,
            // without caching, so such a reply never overwrites an earlier cached one.
            OperInfo operInfo = replyInfo.operInfo;
            if (operInfo != null && !TextUtils.isEmpty(operInfo.message)
                    && (replyInfo.operInfo.message.contains("202Invalid access_token") || replyInfo.operInfo.message.contains("203Invalid access_token"))) {
                //token失效
                DeviceInfo.setRegisterDiviceComplete(false);
                return replyInfo;
            }
            // 如果携带发送的账号是不合法的，就要阻止通信
            if (replyInfo.operInfo != null
                    && replyInfo.operInfo.result == 40
                    && command != 3001) {
                // A result of 40 on any command except 3001 marks the account invalid through
                // DeviceAdminHelper and makes this method return null. Callers must therefore
                // handle a null reply as well as the error reply.
                NsLog.d("AccountProcessor",
                        "收到response result=21,代表企业标识码错误,设备需要擦除。");
                NsLog.debugRegister("AccountProcessor",
                        "网络请求返回21，代表企业标识码错误,设备需要擦除。");
                DeviceAdminHelper.getInstance(context).setAccountValid(false);
                replyInfo = null;
            } else {
                // Only replies that passed both checks are cached, keyed by command and
                // parameters. The raw bytes are stored rather than the parsed object, so
                // loadCachedReply re-parses them under whatever command is current.
                CacheUtils.saveCache(context.getApplicationContext(), command,
                        requestParams, result.data);
            }
        }
        return replyInfo;
    }

    /**
     * The authentication refusal, the cancelled request and the miss with no cache all return this
     * same shape: an OperInfo whose result is 61, with nothing else set.
     */
    private ReplyInfo createErrorReply() {
        ReplyInfo errReplyInfo;
        errReplyInfo = new ReplyInfo();
        errReplyInfo.operInfo = new OperInfo();
        errReplyInfo.operInfo.result = 61;

        return errReplyInfo;
    }

    /**
     * Returns null when nothing is cached or when the cached bytes fail to parse, leaving the
     * caller to choose the next fallback.
     */
    private ReplyInfo loadCachedReply(int command, RequestParams requestParams) {
        // 加载最后一个缓存
        byte[] lastCacheContent = CacheUtils.loadCache(
                context.getApplicationContext(), command, requestParams);

        if (lastCacheContent != null) {
            ReplyInfo replyInfo = parseReply(lastCacheContent);
            NsLog.d("AccountProcessor", "reply info from cache:" + replyInfo);
            return replyInfo;
        }

        return null;
    }

    /**
     * Replays a request stored by FailedRequestStore: the saved XML is turned back into bytes,
     * packeted with the command and posted to the user URL, never to the MAM URL. Returns true
     * when the XML is empty, since there is nothing to resend, and whenever any response data came
     * back, whatever the reply says. Returns false only when no data arrived, which includes the
     * case where an exception was thrown.
     */
    public synchronized boolean sendRequestFailItem(int command,
                                             String needCachedRequestXml) {
        ensureInitialized();
        if (TextUtils.isEmpty(needCachedRequestXml)) {
            return true;
        }

        byte[] responseData = null;

        byte[] buffer;
        try {

            byte[] requestBytes = XmlRequestBuilder
                    .toRequestBytes(needCachedRequestXml);
            buffer = AppConfigUtil.buildPacket(command, requestBytes);
            httpHandler.postToUserUrl(buffer);
            if (httpHandler.getResponse() != null) {
                responseData = httpHandler.getResponse().data;
            }
            if (responseData != null) {
                // The data is decoded as UTF-8 only for logging; the return value depends just on
                // whether the data is non-null.
                NsLog.i("AccountProcessor", "[sendRequestFailItem] response:"
                        + new String(responseData, "utf-8"));
            }
        } catch (Exception ex) {
            NsLog.i("AccountProcessor", "[sendRequestFailItem] exception:" + ex);
        }

        if (responseData == null) {
            return false;
        }

        return true;
    }
}
