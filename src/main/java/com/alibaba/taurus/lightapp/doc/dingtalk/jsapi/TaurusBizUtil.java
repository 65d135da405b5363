package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.ActionResponse.Status;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alibaba.lightapp.runtime.activity.WebViewController;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.plugin.PhotoPickHelper;
import com.alibaba.lightapp.runtime.plugin.biz.PullWidgetUtil;
import com.alibaba.lightapp.runtime.plugin.biz.Util;
import com.alibaba.lightapp.runtime.plugin.monitor.RuntimeMonitor;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.util.LauncherUtil;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.alibaba.lightapp.runtime.weex.WeexInterface;
import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.SelectType;
import com.alibaba.taurus.lightapp.doc.been.JsapiUploadDiskBeen;
import com.alibaba.taurus.lightapp.doc.been.UserEmployeeAccountIds;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.ApiError;
import taurus.SignResponse;
import taurus.AppUtils2;
import taurus.TaurusLogger;
import taurus.TraceFacade;
import taurus.DiskOperations;
import taurus.DiskService2;
import taurus.SelectOptions;
import taurus.UploadRequest2;
import taurus.DocResources;
import taurus.FileService;
import taurus.SimpleCallback;
import taurus.TinyJsResponder;
import taurus.TinyJsDispatcher;
import taurus.TaurusLog;
import taurus.DocIdConverter;
import taurus.JsCallbackWrapper;
import taurus.TinyJsCallback;
import taurus.VideoPreviewLauncher;
import taurus.PermissionRequester;
import taurus.WebCallback;
import taurus.BridgeRequest;
import taurus.JsApiHandler2;
import taurus.Router;

/**
 * Inherits the plugin actions of Util and overrides several of them. It also serves as a
 * JsApiHandler2: getApiNameList names the hooks and process() routes them. Replies always go
 * through a single callback object per flow, and codes are strings such as "-1" for cancel, "2"
 * for bad parameters and "3" for failures.
 */
public class TaurusBizUtil extends Util implements JsApiHandler2 {
    private final String keyName = "key";
    private final String valueName = "value";
    /**
     * Callback id of the current uploadImage request; fail() reports against it when an image
     * upload step goes wrong.
     */
    private String callbackId;
    /**
     * Normalized URLs gathered by uploadPhoto for the current image request. uploadImage and
     * navToAlbum empty it, and finishUpload serializes it as the reply.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * The \s* alternative already matches every run of whitespace, so replaceAll removes all
     * spaces, tabs and line breaks. For example "a = 1, b=2" becomes "a=1,b=2" before parseParams
     * splits it.
     */
    private static Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");
    /**
     * Receiver of the outcome of whichever picker or upload flow is running. handleActivityResult
     * only logs when it is null, because there is nowhere to reply.
     */
    private WebCallback resultCallback = null;
    /**
     * Entries describing drive files that were chosen or uploaded for the current attachment
     * request. chooseMedia empties it, and its whole content is sent as "data" on success.
     */
    private ArrayList<JsapiUploadDiskBeen> diskUploadResults = new ArrayList<>();
    /**
     * Target drive space for attachment uploads. chooseMedia resets it to "", and it is then taken
     * from the "image", "file" or "space" arguments.
     */
    private String spaceId;
    /**
     * One of "image", "file" or "space", set by handleMediaType and echoed back as "type" in the
     * attachment success payload.
     */
    private String mediaType;
    /**
     * File the camera writes into. launchCamera sets it, and the request code 100 branch of
     * handleActivityResult reads it.
     */
    private File photoFile = null;
    /**
     * Content or file URI for photoFile that is handed to the camera app as its output target.
     */
    private Uri photoUri = null;

    public TaurusBizUtil() {
    }

    /**
     * Lists the hook names this handler claims, in the same spelling that process() switches on.
     */
    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("biz.util.open");
        list.add("biz.util.openPage");
        list.add("biz.util.uploadImage");
        list.add("biz.util.chosen");
        list.add("biz.util.multiSelect");
        list.add("biz.util.uploadAttachment");
        list.add("biz.util.uploadImageFromCamera");
        list.add("biz.util.shareImage");
        list.add("biz.util.previewVideo");
        list.add("biz.util.timestamp");
        return list;
    }

    /**
     * Returns false only for an empty or unrecognized hook name. Every recognized hook returns
     * true even when it fails, and most failures are reported as code "3" through the callback
     * instead of being thrown.
     */
    @Override
    public boolean process(String hookName, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(hookName)) {
            return false;
        }
        switch (hookName) {
            case "biz.util.open":
                try {
                    // The bridge hands parameters as a fastjson object, while the helpers take
                    // org.json, so the parameters are converted by serializing to a string and
                    // parsing it again. A parse failure here is only printed, and the hook still
                    // counts as handled.
                    this.openUserProfile(new JSONObject(request.getParams().toJSONString()), callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case "biz.util.openPage":
                try {
                    this.dispatchRobotAction(request, callback);
                } catch (Exception e) {
                    TaurusLog.logWithCause("TaurusBizUtil", "taurusOpenPage:", e);
                    callback.onFail("3");
                }
                return true;
            case "biz.util.uploadImage":
                // The callback is stored before the album opens, so that handleActivityResult can
                // reply once the picker returns.
                this.resultCallback = callback;

                try {
                    // One-shot listener: it removes itself before handling the result, so a later
                    // activity result is not routed here a second time.
                    OnH5ActivityResult listener = new OnH5ActivityResult() {
                        @Override
                        public void onGetResult(int requestCode, int resultCode, Intent intent) {
                            H5ActivityResultManager.getInstance().remove(this);
                            TaurusBizUtil.this.handleActivityResult(requestCode, resultCode, intent);
                        }
                    };
                    H5ActivityResultManager.getInstance().put(listener);
                    // Request code 8 selects the branches of handleActivityResult that upload
                    // through FileService and reply with a URL array. Code 10, used by
                    // chooseMedia, uploads to the drive instead.
                    this.navToAlbum(request.getActivity(), 8, new JSONObject(request.getParams().toJSONString()));
                } catch (Exception e) {
                    TaurusLog.logWithCause("TaurusBizUtil", "nav2AlbumPageForResult:", e);
                    callback.onFail("3");
                }
                return true;
            case "biz.util.chosen":
                try {
                    this.showPullWidgetAsync(request.getActivity(), new JSONObject(request.getParams().toJSONString()), callback);
                } catch (Exception e) {
                    TaurusLog.logWithCause("TaurusBizUtil", "taurusChosen:", e);
                    callback.onFail("3");
                }
                return true;
            case "biz.util.multiSelect":
                try {
                    TinyJsDispatcher.dispatch("showMultiSelect", request, callback);
                } catch (Exception e) {
                    TaurusLog.logWithCause("TaurusBizUtil", "processMPaasJsApi:", e);
                    callback.onFail("3");
                }
                return true;
            case "biz.util.timestamp":
                try {
                    TinyJsDispatcher.dispatch("timestamp", request, callback);
                } catch (Exception e) {
                    TaurusLog.logWithCause("TaurusBizUtil", "processMPaasJsApi:", e);
                    callback.onFail("3");
                }
                return true;
            case "biz.util.uploadAttachment":
                try {
                    OnH5ActivityResult listener = new OnH5ActivityResult() {
                        @Override
                        public void onGetResult(int requestCode, int resultCode, Intent intent) {
                            H5ActivityResultManager.getInstance().remove(this);
                            TaurusBizUtil.this.handleActivityResult(requestCode, resultCode, intent);
                        }
                    };
                    H5ActivityResultManager.getInstance().put(listener);
                    // The callback must be in place before chooseMedia runs, because chooseMedia
                    // can report parameter errors synchronously.
                    this.resultCallback = callback;
                    this.chooseMedia(request.getActivity(), new JSONObject(request.getParams().toJSONString()));
                } catch (Exception e) {
                    TaurusLog.logWithCause("TaurusBizUtil", "taurusUploadAttachment:", e);
                    callback.onFail("3");
                }
                return true;
            // The hook is claimed without any reply being sent.
            case "biz.util.shareImage":
                return true;
            case "biz.util.previewVideo":
                // The request parameters are converted to org.json, and the WebCallback is adapted
                // to the TinyJsCallback interface that showVideoPreview expects.
                showVideoPreview(request.getActivity(), TinyJsDispatcher.toOrgJsonObject(request.getParams()), new JsCallbackWrapper(callback));
                return true;
            default:
                return false;
        }
    }

    /**
     * Needs a non-empty "name" and an object "params". Any missing piece or unknown name fails
     * with code "2". The accepted names are the values of PageType.
     */
    private void dispatchRobotAction(BridgeRequest request, WebCallback callback) {
        if (request != null && request.getParams() != null) {
            com.alibaba.fastjson.JSONObject params = request.getParams();
            String name = params.getString("name");
            com.alibaba.fastjson.JSONObject pageParam = params.getJSONObject("params");
            if (!TextUtils.isEmpty(name) && pageParam != null) {
                switch (name) {
                    case "robotTemplate":
                        this.openRobotTemplate(request, pageParam, callback);
                        return;
                    case "robotStore":
                        this.openRobotStore(request, pageParam, callback);
                        return;
                    default:
                        TaurusLog.logMessage("TaurusBizUtil", "invalid params, name:" + name);
                        callback.onFail("2");
                        return;
                }
            }

            callback.onFail("2");
        } else {
            callback.onFail("2");
        }

    }

    private void openRobotTemplate(BridgeRequest request, com.alibaba.fastjson.JSONObject pageParam, WebCallback callback) {
        // fastjson's getLongValue yields 0 for a missing key, so the check below rejects both an
        // absent templateId and a non-positive one.
        long templateId = pageParam.getLongValue("templateId");
        if (templateId <= 0L) {
            callback.onError("2", "invalid templateId:" + templateId);
        } else {
            // The reply is an empty object sent right after navigation starts; it does not wait
            // for the profile page to finish.
            ContactInterface.getInterfaceImpl().nav2IMRobotTemplateProfile(request.getActivity(), templateId, null);
            callback.onData(new JSONObject());
        }
    }

    /**
     * Looks up the conversation for "cid" asynchronously and opens the robot market with that
     * conversation, replying only after the lookup succeeds or fails.
     */
    private void openRobotStore(BridgeRequest request, com.alibaba.fastjson.JSONObject pageParam, WebCallback callback) {
        String cid = pageParam.getString("cid");
        if (TextUtils.isEmpty(cid)) {
            callback.onError("2", "cid is null");
        } else {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

                @Override
                public void onProgress(Conversation conversation, int progress) {}

                @Override
                public void onSuccess(final Conversation data) {
                    Bundle extras = new Bundle();
                    // The conversation is passed as a serializable extra under "conversation" for
                    // the robot market screen.
                    extras.putSerializable("conversation", data);
                    IMInterface.getInterfaceImpl().nav2RobotMarket(request.getActivity(), extras);
                    callback.onData(new JSONObject());
                }

                @Override
                public void onException(String code, String reason) {
                    TaurusLog.logMessage("TaurusBizUtil", "[queryConv] empty");
                    callback.onError("2", reason);
                }
            }, cid, true);
        }
    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse scan(ActionRequest request) {
        // The actual scan result is delivered later through the TinyJsResponder, so the action
        // answers with a deferred response.
        TinyJsDispatcher.dispatchTinyJs("scan", this.getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse shareImage(ActionRequest request) {
        return super.shareImage(request);
    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse previewVideo(ActionRequest request) {
        // Uses the same preview helper as the "biz.util.previewVideo" hook, with the responder as
        // the callback.
        showVideoPreview(this.getContext(), request.args, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    private void showVideoPreview(Context context, JSONObject jsonObj, final TinyJsCallback callback) {
        String url = jsonObj.optString("url");
        jsonObj.optString("fileName");
        String thumbnail = jsonObj.optString("thumbnail");
        (new VideoPreviewLauncher.Builder(TinyJsDispatcher.resolveActivity(context))).setSources(Collections.singletonList(VideoPreviewSource.obtain(!url.contains("http://") && !url.contains("https://") ? 0 : 1, url, thumbnail))).setDefaultPosition(0).build().launch();
        callback.onSuccess(new JsonWrapper(new JSONObject()));
    }

    /**
     * getString throws JSONException when "name" or "params.id" is absent, and the catch turns
     * that into error "-1". The staff id is converted to account ids first, and only the first
     * returned entry's accountId is used. Only the name "profile" navigates; any other name fails
     * with "no support", but only after the id lookup has finished.
     */
    private void openUserProfile(JSONObject args, final WebCallback callback) {
        try {
            if (args == null) {
                callback.onError("-1", "param is null");
                return;
            }

            final String name = args.getString("name");
            final String userId = args.getJSONObject("params").getString("id");
            if (TextUtils.isEmpty(userId)) {
                callback.onError("-1", "staffId is null");
                return;
            }

            ArrayList<String> staffIds = new ArrayList<>();
            staffIds.add(userId);
            DocIdConverter.Companion.fetchUidsByStaffIds(staffIds, new DocIdConverter.StaffUidCallback() {
                @Override
                public void onSuccess(ArrayList<UserEmployeeAccountIds> staffIdList) {
                    // The name is checked inside the asynchronous callback, so an unsupported name
                    // still costs one id lookup.
                    if ("profile".equals(name)) {
                        Router.getInstance().build("/user/profile.html").withString("staffId", String.valueOf(staffIdList.get(0).accountId)).navigation();
                        callback.onSuccess(new com.alibaba.fastjson.JSONObject());
                    } else {
                        callback.onError("-1", "no support");
                    }

                }

                @Override
                public void onError(String code, String reason) {
                    callback.onError(code, reason);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("-1", e.getMessage());
        }

    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse open(final ActionRequest request) {
        // Adapts the WebCallback style of openUserProfile to a plugin reply: success sends a bare
        // OK, and errors carry code and reason through Plugin.buildErrorResult.
        this.openUserProfile(request.args, new WebCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject data) {
                TaurusBizUtil.this.callback(new ActionResponse(Status.OK), request.callbackId);
            }

            @Override
            public void onError(String code, String reason) {
                TaurusBizUtil.this.callback(new ActionResponse(Status.ERROR, Plugin.buildErrorResult(code, reason)), request.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(
            async = false
    )
    public ActionResponse openPage(ActionRequest request) {
        // Forwarded unchanged to the tiny-JS dispatcher under the hook name; the responder sends
        // the reply later.
        TinyJsDispatcher.dispatchTinyJs("biz.util.openPage", this.getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse openLink(ActionRequest request) {
        // The checks run in order: call-rate limit (error 444), then the WebViewController open
        // limit, then the safe-path check (error 15). After that one of several open routes is
        // chosen, and any exception is turned into error 3.
        try {
            if (!this.isOutIntervalTime("openLink")) {
                return new ActionResponse(Status.ERROR, this.buildErrorResult(444, "invoke too fast"));
            } else if (!WebViewController.canOpen()) {
                return new ActionResponse(Status.ERROR, "too many links to open");
            } else {
                String currentUrl = this.getOriginalUrl(request.url);
                String url = request.args.getString("url");
                boolean withoutAuth = request.args.optBoolean("beforeLogin", false);
                SafeTunnelMicroAppInfo microAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currentUrl);
                // The safe-path check applies only when the current page belongs to a registered
                // micro app. The target URL must then appear in either the open-link safe paths or
                // the general safe paths.
                if (microAppInfo != null
                        && !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(url, microAppInfo)
                        && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, microAppInfo)) {
                    return new ActionResponse(Status.ERROR, this.buildErrorResult(15, "url is not in safePaths"));
                }

                // ddAppId and ddAgentId default to Long.MAX_VALUE when absent, so a missing id
                // never equals a real id such as 158.
                long ddAppId = request.args.optLong("ddAppId", Long.MAX_VALUE);
                long ddAgentId = request.args.optLong("ddAgentId", Long.MAX_VALUE);
                LightAppRuntimeReverseInterface re = LightAppRuntimeReverseInterface.getInterfaceImpl();
                Bundle extras = new Bundle();
                extras.putString("title", request.args.optString("title"));
                extras.putString("url", url);
                extras.putLong("micro_app", ddAppId);
                extras.putLong("micro_agent", ddAgentId);
                extras.putString("intent_key_current_url", currentUrl);
                // Sticky pages open directly in the common web view with explicit intent flags,
                // but only when scheme parsing has not already handled sticky display and the
                // current context is not an H5Activity.
                if (!SchemeHelper.showStickyAfterParseMiniScheme() && StickPageDelegate.showSticky(url) && !(this.getContext() instanceof H5Activity)) {
                    re.navToCommonWebView(this.getContext(), extras, 268468224);
                } else {
                    // For app id 158, monitor info is recorded with the preload and keep-alive
                    // flags all false. The info is set only after openUrl has been called.
                    if (ddAppId == 158L) {
                        Map<String, String> monitorInfo = new HashMap<>();
                        monitorInfo.put("app_id", String.valueOf(ddAppId));
                        monitorInfo.put("startDate", String.valueOf(LauncherUtil.getCurrentTime()));
                        monitorInfo.put("preload_keep_enable", String.valueOf(false));
                        monitorInfo.put("hit_preload", String.valueOf(false));
                        monitorInfo.put("hit_keep_alive", String.valueOf(false));
                        this.openUrl(withoutAuth, url, extras);
                        RuntimeMonitor.setMonitorInfo(monitorInfo);
                    } else if (request.fromType == 3 && RuntimeUtil.isConfigSwitchEnabled("hybrid_wml_open_page_enable", true)) {
                        WeexInterface weex = WeexInterface.getInterfaceImpl();
                        if (!weex.openWindmillPage(this.getContext(), url)) {
                            this.openUrl(withoutAuth, url, extras);
                        }
                    } else {
                        // handleLauncherScheme returns 1 when it launched an app (reply OK), -1
                        // when launching failed (error 3), and any other value to fall through to
                        // an ordinary URL open.
                        int result = this.handleLauncherScheme(this.getContext(), request, url);
                        if (result == 1) {
                            return new ActionResponse(Status.OK);
                        }

                        if (result == -1) {
                            return new ActionResponse(Status.ERROR, this.buildErrorResult(3, "launch app fail"));
                        }

                        this.openUrl(withoutAuth, url, extras);
                    }

                }
                return new ActionResponse(Status.OK);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(Status.ERROR, this.buildErrorResult(3, e.getMessage()));
        }
    }

    /**
     * URLs that start with the client action-scheme prefix go to RuntimeNavigator; all others open
     * in the common web view. Both routes use the application context, not the calling activity.
     */
    private void openUrl(boolean withoutAuth, String url, Bundle extras) {
        if (url != null && url.startsWith("dingtalk://dingtalkclient/action/")) {
            RuntimeNavigator.open(TaurusManager.getApplication(), extras);
        } else {
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(TaurusManager.getApplication(), extras);
        }
    }

    private int handleLauncherScheme(Context context, ActionRequest request, String url) {
        // Scheme handling applies only to mini-app requests (fromType 2) while the gray-release
        // switch is off. Otherwise, or when parsing or launching throws, 0 tells openLink to open
        // the URL normally.
        if (!RuntimeGrayReleaseManager.getInstance().isGrayReleaseEnableByLemon("mini_app_enable_471X_jsapi_openlink_scheme_return_result") && request.fromType == 2) {
            try {
                return SchemeHelper.getInstance().handleLauncherAppSchemeInMiniApp(context, Uri.parse(url), request.miniAppInfo == null ? null : request.miniAppInfo.miniAppId);
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse uploadImage(final ActionRequest request) {
        // Clears the URLs of any earlier request and remembers this request's callback id, which
        // fail() uses on upload errors.
        this.uploadedUrls.clear();
        this.callbackId = request.callbackId;
        // The image flow replies through onData with the JSON-array string built by finishUpload,
        // so onSuccess is left empty. A string that does not parse as a JSON array is only
        // printed, and no reply is sent.
        this.resultCallback = new WebCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject data) {
            }

            @Override
            public void onData(Object data) {
                if (data != null) {
                    try {
                        TaurusBizUtil.this.callback(new ActionResponse(Status.OK, new JSONArray((String)data)), request.callbackId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(String code, String reason) {
                TaurusBizUtil.this.callback(new ActionResponse(Status.ERROR, reason), request.callbackId);
            }
        };
        // The plugin context is cast to Activity, so this action throws ClassCastException when
        // the context is not an activity.
        this.navToAlbum((Activity)this.getContext(), 8, request.args);
        return ActionResponse.furtherResponse();
    }

    /**
     * Defaults are max 9, compression on and quality 85, and max 1 switches the album to
     * single-choice mode. The completion action set here is the one handleActivityResult matches.
     * Video is hidden and the album is started for a result with the given request code.
     */
    private void navToAlbum(Activity activity, int requestCode, JSONObject jsonObj) {
        if (jsonObj == null) {
            this.resultCallback.onError("3", "param is null");
        } else {
            int maxNum = jsonObj.optInt("max", 9);
            boolean needDefaultComp = jsonObj.optBoolean("compression", true);
            int percent = jsonObj.optInt("quality", 85);
            Bundle param = new Bundle(16);
            param.putInt("album_choose_num", maxNum);
            if (maxNum == 1) {
                param.putBoolean("album_single", true);
            }

            param.putBoolean("k_use_album_v2", true);
            param.putBoolean("album_need_pre_compress", needDefaultComp);
            param.putInt("album_compress_quality", percent);
            param.putString("completed_back_to_target_action", "com.alibaba.taurus.web.jsapi.choose.image");
            param.putBoolean("send_origin_picture", false);
            param.putBoolean("album_need_save", true);
            param.putBoolean("album_need_pre_compress", needDefaultComp);
            param.putBoolean("video_compress", false);
            param.putBoolean("album_need_pre_decode", true);
            param.putBoolean("album_show_video", false);
            param.putBoolean("is_start_for_result", true);
            param.putLong("video_duration_limit", 300L);
            // Emptied again here so that the photo path of chooseMedia, which does not go through
            // uploadImage, also starts with no URLs.
            this.uploadedUrls.clear();
            PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, param);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent class handles the result first, then the shared handler, which also serves
        // the results routed through H5ActivityResultManager.
        super.onActivityResult(requestCode, resultCode, data);
        this.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Branches on request code first and intent action second. The camera code 100 is checked
     * before the null-intent test because the photo is read from photoFile and not from the
     * intent. Request code 0 is always treated as a cancel. Picker results use code 8 for the
     * FileService upload and code 10 for the drive upload, and the crop action is accepted only
     * with code 8. Any other combination sends no reply.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.resultCallback == null) {
            TaurusLogger.error("TaurusBizUtil", "TaurusBizUtil", "callBack is null");
        } else if (requestCode == 100) {
            // photoFile comes from the most recent launchCamera call.
            if (resultCode == Activity.RESULT_OK && this.photoFile != null) {
                Log.e("TakePhotoServiceImpl", "Uri==photo" + Uri.fromFile(this.photoFile));
                // The photo is registered with the gallery before it is uploaded to the drive
                // space in spaceId.
                this.saveToGallery(TaurusManager.getApplication(), this.photoFile);
                ArrayList<String> results = new ArrayList<>();
                results.add(this.photoFile.getAbsolutePath());
                this.uploadFiles(results);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.resultCallback.onError("-1", "cancel");
            } else {
                this.resultCallback.onError("3", "");
            }

        } else if (requestCode == 0) {
            this.resultCallback.onError("-1", "cancel");
        } else if (data == null) {
            TaurusLogger.error("TaurusBizUtil", "chooseImage", "error");
            this.resultCallback.onError("3", "intent is  null");
        } else if ("com.workapp.choose.picture.from.album.cancel".equals(data.getAction())) {
            this.resultCallback.onError("-1", "handle uploadMedia fail");
        } else if ("com.alibaba.taurus.web.jsapi.choose.image".equals(data.getAction()) && 8 == requestCode) {
            // The extra key is matched character for character with the photo module's results
            // key, so its spelling must stay as it is.
            ArrayList<PhotoPickResult> results = (ArrayList)data.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
            if (results != null && results.size() > 0) {
                this.uploadPickedPhotos(results);
            } else {
                TaurusLogger.error("TaurusBizUtil", "chooseImage", "error");
                this.resultCallback.onError("12", "results is null or size is 0");
            }
        } else if ("com.alibaba.taurus.web.jsapi.choose.image".equals(data.getAction()) && 10 == requestCode) {
            ArrayList<PhotoPickResult> results = (ArrayList)data.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
            if (results != null && results.size() > 0) {
                // Only the local URL of each picked photo is kept; uploadFiles sends those paths
                // to the drive.
                ArrayList<String> uris = new ArrayList();

                for(int i = 0; i < results.size(); ++i) {
                    uris.add(results.get(i).url);
                }

                this.uploadFiles(uris);
            } else {
                TaurusLogger.error("TaurusBizUtil", "chooseImage", "error");
                this.resultCallback.onError("12", "results is null or size is 0");
            }
        } else if ("com.workapp.choose.pictire.from.crop".equals(data.getAction()) && 8 == requestCode) {
            // The crop path reads the same results key through getExtras(), which throws
            // NullPointerException if the intent carries no extras.
            ArrayList<PhotoPickResult> results = (ArrayList)data.getExtras().get("com.workapp.choose.pictire.from.album.results");
            if (results != null && results.size() > 0) {
                this.uploadPickedPhotos(results);
            } else {
                TaurusLogger.error("TaurusBizUtil", "chooseImage", "error");
                this.resultCallback.onError("12", "results is null or size is 0");
            }
        }

    }

    /**
     * Does nothing for a null file; otherwise adds a MediaStore record for it.
     */
    private void saveToGallery(Context ctx, File photo) {
        if (photo != null) {
            this.insertGalleryImage(ctx, photo);
        }

    }

    /**
     * Inserts one JPEG record into external image storage. datetaken, date_added and date_modified
     * all use the same current time.
     */
    private void insertGalleryImage(Context ctx, File photo) {
        long now = System.currentTimeMillis();
        ContentValues values = this.buildImageValues(photo, now);
        values.put("datetaken", now);
        values.put("mime_type", "image/jpeg");
        ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Fills the common MediaStore columns by their string names: title and display name from the
     * file name, the absolute path as _data, and the byte length as _size.
     */
    private ContentValues buildImageValues(File photo, long now) {
        ContentValues values = new ContentValues();
        values.put("title", photo.getName());
        values.put("_display_name", photo.getName());
        values.put("date_modified", now);
        values.put("date_added", now);
        values.put("_data", photo.getAbsolutePath());
        values.put("_size", photo.length());
        return values;
    }

    private void uploadPickedPhotos(ArrayList<PhotoPickResult> results) {
        // The counter starts at the number of photos and every finished upload decrements it;
        // finishUpload replies once it reaches zero. With 3 photos that all succeed, the counter
        // goes 3, 2, 1, 0, and the reply holds 3 URLs in the order the uploads completed.
        AtomicInteger counter = new AtomicInteger(results.size());
        Iterator<PhotoPickResult> iterator = results.iterator();

        while(iterator.hasNext()) {
            PhotoPickResult result = iterator.next();
            this.uploadPhoto(result.url, counter);
        }

    }

    /**
     * Uploads one file through FileService. Both the success and the failure handling are posted
     * to ThreadPool instead of running on the callback thread.
     */
    private void uploadPhoto(String sourcePath, AtomicInteger counter) {
        final FileService fileService = TaurusSdk.getService(FileService.class);
        fileService.uploadFile(sourcePath, new SimpleCallback<String>() {
            @Override
            public void onSuccess(String result) {
                this.uploadInBackground(result);
            }

            @Override
            public void onError(ApiError error) {
                ThreadPool.getInstance().post(() -> this.handleFailure(counter));
            }

            public void uploadInBackground(String result) {
                ThreadPool.getInstance().post(() -> this.handleUploadResult(result, fileService, counter));
            }

            // An empty upload result is reported as a failure without decrementing the counter. A
            // non-empty one is normalized, added to uploadedUrls and counted toward completion.
            private void handleUploadResult(final String result, FileService fileService, AtomicInteger counter) {
                if (!TextUtils.isEmpty(result)) {
                    String url = fileService.normalizeUrl(result);
                    TaurusBizUtil.this.uploadedUrls.add(url);
                    TaurusBizUtil.this.finishUpload(counter);
                } else {
                    TaurusBizUtil.this.fail("handle uploadMedia fail", TaurusBizUtil.this.callbackId);
                    TaurusBizUtil.this.resultCallback.onError("3", "handle uploadMedia fail");
                }
            }

            // A failure decrements the counter and replies with an error at once, while the other
            // uploads keep running. With 2 photos, one failure and one success, the counter goes
            // 2, 1, 0, so an error is sent first and then an array holding the single URL.
            private void handleFailure(AtomicInteger counter) {
                if (counter != null) {
                    counter.decrementAndGet();
                }
                TaurusBizUtil.this.fail("handle uploadMedia fail", TaurusBizUtil.this.callbackId);
                TaurusBizUtil.this.resultCallback.onError("3", "handle uploadMedia fail");
            }
        });
    }

    /**
     * Runs on every completed upload but replies only when the decrement reaches zero or below.
     * The URL list is serialized to a JSON-array string for the onData callback set by
     * uploadImage, and the photo pick helper is then told the pick is complete.
     */
    private void finishUpload(AtomicInteger counter) {
        if (counter != null) {
            if (counter.decrementAndGet() <= 0) {
                try {
                    JSONArray array = new JSONArray();
                    Iterator<String> iterator = this.uploadedUrls.iterator();

                    while(iterator.hasNext()) {
                        String url = iterator.next();
                        array.put(url);
                    }

                    this.resultCallback.onData(array.toString());
                    PhotoPickHelper.getInstance().onPickComplete();
                } catch (Exception e) {
                    this.fail("build result err", this.callbackId);
                    this.resultCallback.onError("3", e.getMessage());
                }

            }
        }
    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse vip(ActionRequest request) {
        // Always answers with an error and no payload.
        return new ActionResponse(Status.ERROR);
    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse ut(ActionRequest request) {
        // "key" is required; getString throws when it is absent, and the action then answers with
        // an error. "value" is optional and, when present, is parsed by parseParams into the
        // tracking parameters, which are null when it is missing or empty.
        try {
            TraceFacade.trackClick("JSAPI", request.args.getString("key"), this.parseParams(request.args.optString("value", (String)null)));
            return new ActionResponse(Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(Status.ERROR);
        }
    }

    /**
     * Parses "k=v,k=v" text into a map after stripping all whitespace. Pairs without "=" are
     * dropped, and for "a=1=2" only "1" is kept as the value. For example "k1 = v1, k2=v2,bad"
     * gives {k1=v1, k2=v2}, and empty input gives null.
     */
    private Map parseParams(String param) {
        if (!TextUtils.isEmpty(param)) {
            String paramStr = whitespacePattern.matcher(param).replaceAll("");
            String[] pairs = paramStr.split(",");
            if (pairs != null && pairs.length > 0) {
                Map<String, String> result = new HashMap<>();

                for (String pair : pairs) {
                    String[] value = pair.split("=");
                    if (value != null && value.length >= 2) {
                        result.put(value[0], value[1]);
                    }
                }

                return result;
            }
        }

        return null;
    }

    @Override
    @PluginAction(
            async = true
    )
    public ActionResponse log(ActionRequest request) {
        // Level defaults to 3, and levels of 3 and above with non-empty text go both to logcat as
        // errors and to TaurusLogger. Everything else, including empty text at any level, goes
        // only to logcat at info level.
        int level = request.args.optInt("level", 3);
        String logInfo = request.args.optString("text");
        String module = request.args.optString("module", "lightapp");
        String tag = request.args.optString("tag", "TaurusBizUtil");
        if (!TextUtils.isEmpty(logInfo) && level >= 3) {
            Log.e(tag, logInfo);
            TaurusLogger.error(module, tag, logInfo);
        } else {
            Log.i(tag, logInfo);
        }

        return new ActionResponse(Status.OK);
    }

    @Override
    @PluginAction(
            async = true
    )
    public ActionResponse chosen(final ActionRequest request) {
        JSONObject args = request.args;
        // Adapts the pull widget's selection to a plugin reply. The fastjson result is converted
        // to org.json by serializing it and parsing it again.
        this.showPullWidgetAsync(this.getContext(), args, new WebCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject data) {
                try {
                    TaurusBizUtil.this.callback(new ActionResponse(Status.OK, new JSONObject(data.toJSONString())), request.callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String reason) {
                TaurusBizUtil.this.callback(new ActionResponse(Status.ERROR, Plugin.buildErrorResult(code, reason)), request.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * A null parameter object fails with code "3" right away. Otherwise the source list is parsed
     * and the widget is shown from a ThreadPool task.
     */
    private void showPullWidgetAsync(Context ctx, JSONObject params, WebCallback callback) {
        if (params == null) {
            callback.onError("3", "param is null");
        } else {
            final WebCallback finalCallback = callback;
            // LinkedHashMap keeps the order of the source array, so the widget lists the options
            // in that order.
            final Map<String, String> sourceMap = new LinkedHashMap();
            ThreadPool.getInstance().post(() -> {
                this.loadPullWidget(params, sourceMap, ctx, finalCallback);
            });
        }
    }

    /**
     * "source" must be an array whose items each have string "key" and "value"; anything missing
     * throws and is reported as code "3". selectedItem is the array index of the last item whose
     * key equals selectedKey, or -1 when none does. For example, sources with keys a and b and
     * selectedKey "b" give 1. A repeated key replaces the earlier value in the map.
     */
    private void loadPullWidget(JSONObject param, Map sourceMap, Context ctx, final WebCallback callback) {
        try {
            JSONArray source = param.getJSONArray("source");
            int len = source.length();
            String selectedKey = param.optString("selectedKey", "");
            int selectedItem = -1;

            for(int i = 0; i < len; ++i) {
                JSONObject item = source.getJSONObject(i);
                String key = item.getString("key");
                String value = item.getString("value");
                if (selectedKey.equals(key)) {
                    selectedItem = i;
                }

                sourceMap.put(key, value);
            }

            boolean showConfirm = param.optBoolean("showConfirm", false);
            boolean showCancel = param.optBoolean("showCancel", false);
            final PullWidgetUtil pullWidget = new PullWidgetUtil(ctx, sourceMap, selectedItem);
            pullWidget.setShowComfirm(showConfirm);
            pullWidget.setShowCancel(showCancel);
            // The selection is returned as {key, value}. A cancel is returned as code "-1", the
            // same code the other flows use for a cancel.
            pullWidget.showPullWidget(new PullWidgetUtil.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String key, String value) {
                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();

                    try {
                        result.put("key", key);
                        result.put("value", value);
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("3", e.getMessage());
                    }

                }

                @Override
                public void onCancel() {
                    callback.onError("-1", "cancel");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("3", e.getMessage());
        } catch (Throwable e) {
            callback.onError("3", e.getMessage());
        }

    }

    @Override
    @PluginAction(
            async = false
    )
    public ActionResponse uploadAttachment(final ActionRequest request) {
        // A null payload sends no reply. Otherwise the fastjson payload, holding the "type" and
        // "data" fields, is converted to org.json for the plugin reply.
        this.resultCallback = new WebCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject data) {
                if (data != null) {
                    try {
                        TaurusBizUtil.this.callback(new ActionResponse(Status.OK, new JSONObject(data.toJSONString())), request.callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(String code, String reason) {
                TaurusBizUtil.this.callback(new ActionResponse(Status.ERROR, Plugin.buildErrorResult(code, reason)), request.callbackId);
            }
        };
        // As in uploadImage, the plugin context must be an Activity for this cast to succeed.
        this.chooseMedia((Activity)this.getContext(), request.args);
        return ActionResponse.furtherResponse();
    }

    /**
     * Resets the drive results and the target space first, so entries from an earlier attachment
     * request never leak into this one. "types" must be a non-empty array. Unknown type names are
     * skipped, so ["video"] yields no labels and fails with "types paramters wrong". A single
     * recognized type runs directly, and several types open a chooser dialog.
     */
    private void chooseMedia(Activity activity, JSONObject jsonObj) {
        this.diskUploadResults.clear();
        this.spaceId = "";
        if (jsonObj == null) {
            this.resultCallback.onError("3", "param is null");
        } else {
            JSONArray types = jsonObj.optJSONArray("types");
            if (types != null && types.length() > 0) {
                CharSequence[] labels = this.getMediaTypeLabels(types);
                if (labels != null && labels.length > 0) {
                    if (labels.length == 1) {
                        String type = labels[0].toString();
                        // On the main looper the work runs immediately; from any other thread it
                        // is posted to ThreadPool instead of running on the calling thread.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            this.handleMediaType(activity, jsonObj, type);
                        } else {
                            ThreadPool.getInstance().post(() -> {
                                this.runMediaChoice(activity, jsonObj, type);
                            });
                        }
                    } else if (Looper.myLooper() == Looper.getMainLooper()) {
                        this.showMediaChoice(labels, activity, jsonObj);
                    } else {
                        ThreadPool.getInstance().post(() -> {
                            this.showMediaChoiceAsync(labels, activity, jsonObj);
                        });
                    }
                } else {
                    this.resultCallback.onError("3", "types paramters wrong");
                }
            } else {
                this.resultCallback.onError("3", "types can't be null");
            }

        }
    }

    private void runMediaChoice(Activity activity, JSONObject jsonObj, String type) {
        this.handleMediaType(activity, jsonObj, type);
    }

    private void showMediaChoiceAsync(final CharSequence[] labels, final Activity activity, final JSONObject jsonObj) {
        this.showMediaChoice(labels, activity, jsonObj);
    }

    /**
     * The dialog is cancelable, and each item corresponds to one label in the order produced by
     * getMediaTypeLabels.
     */
    private void showMediaChoice(final CharSequence[] labels, final Activity activity, final JSONObject jsonObj) {
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setItems(labels, (dialog, which) -> {
            this.onMediaChoiceSelected(labels, activity, jsonObj, builder, dialog, which);
        });
        builder.show();
    }

    /**
     * which is the position of the tapped item, so it indexes the same labels array that built the
     * dialog; the chosen label then drives handleMediaType.
     */
    private void onMediaChoiceSelected(CharSequence[] labels, Activity activity, JSONObject jsonObj, DDAppCompatAlertDialog.Builder builder, DialogInterface dialoginterface, int i) {
        this.handleMediaType(activity, jsonObj, labels[i].toString());
        if (builder != null) {
            builder.dismiss();
        }

    }

    /**
     * Maps each type name to an index and then to a localized label, keeping the order of the
     * types array. Unknown names and entries that throw are skipped. For example
     * ["photo","space","video"] gives the photo label followed by the space label, and a repeated
     * name gives a repeated label.
     */
    private CharSequence[] getMediaTypeLabels(JSONArray types) {
        if (types == null) {
            return null;
        } else {
            List<CharSequence> labels = new ArrayList();

            for(int i = 0; i < types.length(); ++i) {
                try {
                    String type = types.get(i).toString();
                    int typeIndex = -1;
                    switch(type) {
                        case "camera":
                            typeIndex = 1;
                            break;
                        case "file":
                            typeIndex = 2;
                            break;
                        case "photo":
                            typeIndex = 0;
                            break;
                        case "space":
                            typeIndex = 3;
                            break;
                        default:
                            break;
                    }

                    switch(typeIndex) {
                        case 0:
                            labels.add(TaurusManager.getApplication().getString(DocResources.string.js_api_doc_photo));
                            break;
                        case 1:
                            labels.add(TaurusManager.getApplication().getString(DocResources.string.js_api_doc_camera));
                            break;
                        case 2:
                            labels.add(TaurusManager.getApplication().getString(DocResources.string.js_api_doc_file));
                            break;
                        case 3:
                            labels.add(TaurusManager.getApplication().getString(DocResources.string.js_api_doc_space));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return labels.toArray(new CharSequence[0]);
        }
    }

    /**
     * Dispatch compares against the same localized strings that getMediaTypeLabels produced, so
     * the labels and this method must use the same resources. A label that matches none of them
     * does nothing and sends no reply.
     */
    private void handleMediaType(Activity activity, JSONObject jsonObj, String type) {
        JSONObject image;
        if (TaurusManager.getApplication().getString(DocResources.string.js_api_doc_photo).equals(type)) {
            this.mediaType = "image";
            image = jsonObj.optJSONObject("image");
            if (image == null) {
                this.resultCallback.onError("3", "param is null");
                return;
            }

            // The photo and camera options both take the target space from the "image" object, and
            // an "image" object without spaceId leaves spaceId as "".
            this.spaceId = image.optString("spaceId");
            // Request code 10 makes handleActivityResult upload the picked paths to the drive
            // through uploadFiles, not through FileService.
            this.navToAlbum(activity, 10, image);
        } else if (TaurusManager.getApplication().getString(DocResources.string.js_api_doc_camera).equals(type)) {
            this.mediaType = "image";
            image = jsonObj.optJSONObject("image");
            if (image == null) {
                this.resultCallback.onError("3", "param is null");
                return;
            }

            this.spaceId = image.optString("spaceId");
            this.requestCameraCapture(activity);
        } else if (TaurusManager.getApplication().getString(DocResources.string.js_api_doc_file).equals(type)) {
            this.mediaType = "file";
            this.chooseFileFromPicker(activity, jsonObj.optJSONObject("file"));
        } else if (TaurusManager.getApplication().getString(DocResources.string.js_api_doc_space).equals(type)) {
            this.mediaType = "space";
            this.chooseDiskFiles(jsonObj.optJSONObject("space"));
        }

    }

    /**
     * Needs the "space" object and a DiskOperations service. isCopy defaults to 0 and max to 9,
     * and multiple selection is allowed unless max is 1.
     */
    private void chooseDiskFiles(JSONObject jsonObj) {
        if (jsonObj == null) {
            this.resultCallback.onError("3", "param is null");
        } else {
            DiskOperations diskRouteService = TaurusSdk.getService(DiskOperations.class);
            if (diskRouteService == null) {
                this.resultCallback.onError("3", "diskRouteService is null");
            } else {
                int isCopy = jsonObj.optInt("isCopy");
                this.spaceId = jsonObj.optString("spaceId");
                int max = jsonObj.optInt("max", 9);
                SelectOptions.Builder builder = new SelectOptions.Builder(SelectType.FILE);
                builder.setAllowMultiple(max != 1);
                builder.setIndex(max);
                // Selected files are described either by a copy made into spaceId (isCopy 1, with
                // a blocking copyFile call per file) or by their original location. Each non-file
                // item reports an error but the loop continues, so the success payload is still
                // sent afterwards. A missing DiskService2 returns before actionCallback.onSuccess
                // is called.
                diskRouteService.selectItems(builder.build(), new DiskOperations.ResultCallback<List<BaseDiskItem>>() {
                    @Override
                    public void onResult(List<BaseDiskItem> diskItems, DiskOperations.ActionCallback actionCallback) {
                        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
                        param.put("type", TaurusBizUtil.this.mediaType);

                        for(int i = 0; i < diskItems.size(); ++i) {
                            if (diskItems.get(i).isFile()) {
                                DiskFile diskFile = (DiskFile)diskItems.get(i);
                                JsapiUploadDiskBeen diskItem;
                                if (isCopy == 1) {
                                    DiskService2 service = TaurusSdk.getService(DiskService2.class);
                                    if (service == null) {
                                        TaurusBizUtil.this.resultCallback.onError("3", "DiskService is null");
                                        TaurusLogger.error("uploadToDisk", "TaurusBizUtil", "DiskService is null");
                                        return;
                                    }

                                    DiskSpaceDentry source = DiskSpaceDentry.asTarget(diskFile.getSpaceId(), diskFile.getId());
                                    DiskSpaceDentry target = DiskSpaceDentry.asTarget(TaurusBizUtil.this.spaceId);
                                    SignResponse<DiskFile> result = service.copyFile(new CopyDentryModel(source, target));
                                    diskItem = new JsapiUploadDiskBeen();
                                    diskItem.setSpaceId(result.getData().getSpaceId());
                                    diskItem.setFileId(result.getData().getId());
                                    diskItem.setFileName(result.getData().getName());
                                    diskItem.setFileSize(result.getData().getSize());
                                    diskItem.setFileType(result.getData().getExtension());
                                    TaurusBizUtil.this.diskUploadResults.add(diskItem);
                                } else {
                                    diskItem = new JsapiUploadDiskBeen();
                                    diskItem.setSpaceId(diskFile.getSpaceId());
                                    diskItem.setFileId(diskFile.getId());
                                    diskItem.setFileName(diskFile.getName());
                                    diskItem.setFileSize(diskFile.getSize());
                                    diskItem.setFileType(diskFile.getExtension());
                                    TaurusBizUtil.this.diskUploadResults.add(diskItem);
                                }
                            } else {
                                TaurusBizUtil.this.resultCallback.onError("3", "is not files");
                            }
                        }

                        // The payload is {"type": mediaType, "data": the list of entries}, the
                        // same shape that finishDiskUpload sends for uploaded files.
                        param.put("data", TaurusBizUtil.this.diskUploadResults);
                        TaurusBizUtil.this.resultCallback.onSuccess(param);
                        TaurusLogger.info("TaurusBizUtil", "UploadToDiskFinished", param.toJSONString());
                        actionCallback.onSuccess();
                    }
                });
            }
        }
    }

    private void chooseFileFromPicker(final Activity activity, JSONObject jsonObj) {
        // A non-empty "file.spaceId" is required, because the picked files are uploaded into that
        // space.
        if (jsonObj != null && !TextUtils.isEmpty(jsonObj.optString("spaceId"))) {
            this.spaceId = jsonObj.optString("spaceId");
            final String action = "com.alibaba.taurus.web.jsapi.choose.file.from.picker";
            int max = jsonObj.optInt("max", 9);
            // Handles either the cancel broadcast ("-1") or the pick broadcast. For a pick,
            // non-empty URI strings go to uploadFiles, and an empty list fails with "3". The
            // receiver unregisters itself after the first broadcast it gets.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if ("com.workapp.choose.file.from.picker.cancel".equals(intent.getAction())) {
                        TaurusLogger.error("TaurusBizUtil", "chooseFile", "user cancel");
                        TaurusBizUtil.this.resultCallback.onFail("-1");
                    } else if ("com.alibaba.taurus.web.jsapi.choose.file.from.picker".equals(intent.getAction())) {
                        ArrayList<Uri> uriStrs = intent.getParcelableArrayListExtra("choose_files_uris");
                        if (uriStrs != null && uriStrs.size() > 0) {
                            ArrayList<String> results = new ArrayList();
                            Iterator<Uri> iterator = uriStrs.iterator();

                            while(iterator.hasNext()) {
                                Uri result = iterator.next();
                                String item = result.toString();
                                if (!TextUtils.isEmpty(item)) {
                                    results.add(item);
                                }
                            }

                            TaurusBizUtil.this.uploadFiles(results);
                        } else {
                            TaurusLogger.error("TaurusBizUtil", "chooseFile", "unknown error");
                            TaurusBizUtil.this.resultCallback.onFail("3");
                        }
                    }

                    LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(this);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.file.from.picker.cancel");
            filter.addAction(action);
            // The receiver is registered before the file page opens so that the result broadcast
            // cannot arrive before anything is listening.
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
            NavigatorInterface.getInterfaceImpl().nav2FilePage(activity, activity.getPackageName(), action, max);
        } else {
            this.resultCallback.onError("3", "param is null");
        }
    }

    /**
     * Fails with code "4" when no activity can handle image capture. Otherwise it asks for camera
     * and storage permissions, launching the camera when they are granted and replying "-1" when
     * they are denied. Both branches return true.
     */
    private boolean requestCameraCapture(final Activity activity) {
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (captureIntent.resolveActivity(activity.getPackageManager()) == null) {
            this.resultCallback.onFail("4");
            return true;
        } else {
            PermissionRequester.request(activity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}).onGranted(() -> {
                this.launchCamera(activity, captureIntent);
            }).onDenied(() -> {
                this.onPermissionDenied();
            }).start();
            return true;
        }
    }

    private void launchCamera(final Activity activity, final Intent captureIntent) {
        try {
            this.photoFile = this.createImageFile(activity);
        } catch (IOException e) {
            this.resultCallback.onFail("3");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.photoUri = FileProvider.getUriForFile(activity, AppUtils2.getPackageName(activity) + ".fileprovider", this.photoFile);
        } else {
            this.photoUri = Uri.fromFile(this.photoFile);
        }

        // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image into
        // photoFile. Request code 100 routes the result to the camera branch of
        // handleActivityResult.
        captureIntent.putExtra("output", this.photoUri);
        activity.startActivityForResult(captureIntent, 100);
    }

    private void onPermissionDenied() {
        this.resultCallback.onFail("-1");
    }

    /**
     * The name is "JPEG_<millis>_" followed by digits that createTempFile adds, with the ".jpg"
     * suffix. If getExternalFilesDir returns null, createTempFile falls back to the default
     * temporary directory.
     */
    private File createImageFile(Context activity) throws IOException {
        String timestamp = "" + System.currentTimeMillis();
        String imageFileName = "JPEG_" + timestamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private void uploadFiles(ArrayList<String> results) {
        // Uses the same countdown as uploadPickedPhotos: with 2 paths the counter goes 2, 1, 0,
        // and finishDiskUpload replies on the last completion. An empty list starts no upload and
        // so never reaches finishDiskUpload.
        AtomicInteger counter = new AtomicInteger(results.size());
        Iterator<String> iterator = results.iterator();

        while(iterator.hasNext()) {
            String result = iterator.next();
            this.uploadLocalFile(result, counter);
        }

    }

    /**
     * Uploads one path into spaceId. A missing file or a missing DiskService2 replies with an
     * error without touching the counter, and any thrown exception is reported as "upload failed"
     * with its message.
     */
    private void uploadLocalFile(String sourcePath, AtomicInteger counter) {
        try {
            File source = new File(sourcePath);
            if (!source.exists()) {
                this.resultCallback.onError("3", "file not exist");
                TaurusLogger.error("uploadToDisk", "TaurusBizUtil", "file not exist");
                return;
            }

            DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
            if (diskService == null) {
                this.resultCallback.onError("3", "DiskService is null");
                TaurusLogger.error("uploadToDisk", "TaurusBizUtil", "DiskService is null");
                return;
            }

            DiskSpaceDentry target = DiskSpaceDentry.asTarget(this.spaceId);
            diskService.uploadFile((new UploadRequest2.Builder(sourcePath, target)).build(), new DiskService2.TransferListener() {
                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onComplete(final DiskFile diskFile) {
                    JsapiUploadDiskBeen diskItem = new JsapiUploadDiskBeen();
                    diskItem.setSpaceId(diskFile.getSpaceId());
                    diskItem.setFileId(diskFile.getId());
                    diskItem.setFileName(diskFile.getName());
                    diskItem.setFileSize(diskFile.getSize());
                    diskItem.setFileType(diskFile.getExtension());
                    // Completions can arrive on several threads, so each add to the shared result
                    // list is made under the list's lock.
                    synchronized (TaurusBizUtil.this.diskUploadResults) { TaurusBizUtil.this.diskUploadResults.add(diskItem); }
                    TaurusBizUtil.this.finishDiskUpload(counter);
                }

                @Override
                public void onFailed(String code, String msg) {
                    // A failure still decrements the counter and passes the upload service's own
                    // code and message on to the caller.
                    if (counter != null) {
                        counter.decrementAndGet();
                    }

                    TaurusBizUtil.this.resultCallback.onError(code, msg);
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        } catch (Exception e) {
            String errMsg = "upload failed " + e.getMessage();
            this.resultCallback.onError("3", errMsg);
            TaurusLogger.errorWithThrowable("uploadToDisk", "TaurusBizUtil", "upload failed", e);
        }

    }

    /**
     * Replies only when the decrement reaches zero or below. It sends {"data": entries, "type":
     * mediaType} through onSuccess, logs the payload, and tells the photo pick helper that the
     * pick is complete.
     */
    private void finishDiskUpload(AtomicInteger counter) {
        if (counter != null) {
            if (counter.decrementAndGet() <= 0) {
                try {
                    com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
                    param.put("data", this.diskUploadResults);
                    param.put("type", this.mediaType);
                    this.resultCallback.onSuccess(param);
                    TaurusLogger.info("TaurusBizUtil", "UploadToDiskFinished", param.toJSONString());
                    PhotoPickHelper.getInstance().onPickComplete();
                } catch (Exception e) {
                    this.resultCallback.onError("3", e.getMessage());
                }

            }
        }
    }

    /**
     * Holds the two page names that dispatchRobotAction accepts for "biz.util.openPage"; the
     * switch there uses the same string literals.
     */
    @interface PageType {
        String IM_ROBOT_TEMPLATE = "robotTemplate";
        String IM_ROBOT_STORE = "robotStore";
    }
}
