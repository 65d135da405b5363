/*
 * Handles JS API actions that move the user elsewhere: named native pages, web windows, tiny apps,
 * routed components and external apps reached by URL scheme. process sends openPage to a switch on
 * the page name, pushWindow to window handling, and both openLink and dgOpenApp to URL dispatch by
 * scheme. Each handler reads its request params again and answers through the WebCallback, with
 * "2" marking invalid parameters. Scheme permission checks and conversation lookup or creation are
 * asynchronous, and they reply from their callbacks. An external scheme opens only if it is in the
 * list that OpenLinkPermission hands back, and it is then put on DingguardManager's whitelist
 * around startActivity.
 */
package com.alibaba.taurus.web.core.open.jsapi.navigator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.ApiError;
import taurus.BridgeRequest;
import taurus.DingguardManager;
import taurus.DingguardService;
import taurus.ImConfigService;
import taurus.JsApiHandler2;
import taurus.OpenLinkPermission;
import taurus.ResourceIds11;
import taurus.Router;
import taurus.SettingUtil;
import taurus.SignCallback;
import taurus.StaffNavigator;
import taurus.TaurusLog5;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.TaurusUrlUtils;
import taurus.TraceUtil;
import taurus.UrlUtils2;
import taurus.WebCallback;
import taurus.WebPageController;

/**
 * 页面跳转相关jsapi
 */
public class NavigatorServiceImpl implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        // Four names are registered, and openLink and dgOpenApp share one handler.
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("openPage");
        apiNameList.add("pushWindow");
        apiNameList.add("openLink");
        apiNameList.add("dgOpenApp");
        return apiNameList;
    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {
        // Empty names return false before the switch, and names not listed also fall through to
        // false. openPage always returns true, while pushWindow and the link actions pass on their
        // handler's result.
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }
        switch (actionName) {
            case "openPage":
                dispatchNavigateByName(request, callback);
                return true;

            case "pushWindow":
                return handlePushWindow(request, callback);
            case "openLink":
            case "dgOpenApp":
                return openUrl(request, callback);
        }

        return false;
    }

    /**
     * Picks a handler by URL form, checked in this order: http(s), taurus, taurus action, then any
     * other scheme. Each handler re-reads and re-checks the same params, so each can also be
     * called on its own.
     */
    private boolean openUrl(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();

        if (params == null) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        String url = params.getString("url");

        if (TextUtils.isEmpty(url)) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        // schema 分发
        if (TaurusUrlUtils.isHttpUrl(url)) {
            return openWebPage(request, callback);
        } else if (TaurusUrlUtils.isTaurusUrl(url)) {
            return openTinyApp(request,callback);
        } else if (TaurusUrlUtils.isTaurusActionUrl(url)) {
            //动态格式组件化支持本地组件直接用taurus schema对应直接打开某个组件
            try {
                // Query parameters are copied one by one into a Bundle for the router, and a URL
                // without a query goes straight to navigation. Any routing exception is only
                // printed, and success is still reported below.
                Uri uri = Uri.parse(url);
                Set<String> parameterNames = uri.getQueryParameterNames();
                if (!parameterNames.isEmpty()){
                    Bundle bundle = new Bundle();
                    for (String parameterName:parameterNames) {
                        bundle.putString(parameterName,uri.getQueryParameter(parameterName));
                    }

                    Router.getInstance().build(Uri.parse(url)).with(bundle).navigation();
                }else {
                    Router.getInstance().build(Uri.parse(url)).navigation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onSuccess((JSONObject)null);
            return true;
        } else {
            return openWithScheme(request,callback);
        }
    }

    private boolean openWebPage(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();

        if (params == null) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        String url = params.getString("url");

        if (TextUtils.isEmpty(url)) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        try {
            // Encodes the url as UTF-8 form data and decodes it again. If the round trip does not
            // return the same string the request is rejected with "2", and a missing UTF-8 charset
            // gives "3".
            String dUrl = URLDecoder.decode(URLEncoder.encode(url, "UTF-8"), "UTF-8");
            if (!url.equals(dUrl)) {
                callback.onFail("2");
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            callback.onFail("3");
            return true;
        }

        // The checked url is handed to WebPageController.closePage, then {"success":true} is
        // returned.
        TaurusSdk.getService(WebPageController.class).closePage(url);
        replySuccess(callback);
        return true;
    }

    /**
     * 打开小应用
     * @param request
     * @param callback
     * @return
     */
    private boolean openTinyApp(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();

        if (params == null) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        String url = params.getString("url");

        if (TextUtils.isEmpty(url)) {
            // 无效参数
            callback.onFail("2");
            return true;
        }
        // schema 分发
        if (!TaurusUrlUtils.isTaurusUrl(url)) {
            // 无效参数, schema错误
            callback.onFail("2");
            return true;
        }

        // Every non-empty query value is URL-decoded once more into extMap. Empty values are
        // dropped, and a value that fails decoding is logged and skipped, so its key is missing
        // from the later lookups.
        Uri osUri = Uri.parse(url);
        Map<String, String> extMap = new HashMap<>(1);

        Set<String> keySet = osUri.getQueryParameterNames();
        for (String key:keySet) {
            String value = osUri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    extMap.put(key, URLDecoder.decode(value, "UTF-8"));
                } catch (Exception ex) {
                    TaurusLogger.error("taurusWeb", "decode param fail", value);
                }
            }
        }


        // appId, url, offline and type are control keys and are removed, so only the remaining
        // keys reach the opened page. offline defaults to false when absent, since
        // parseBoolean(null) is false.
        String appId = extMap.get("appId");
        extMap.remove("appId");

        String pageUrl = extMap.get("url");
        extMap.remove("url");

        boolean appOffline = Boolean.parseBoolean(extMap.get("offline"));
        extMap.remove("offline");
        String type = extMap.get("type");
        extMap.remove("type");

        boolean openTinyApp = false;
        // A tiny app is opened only with a non-empty appId plus type "2" or offline=true. Example:
        // ?appId=a1&type=2&foo=bar opens a1 with bundle {foo: bar}. With type=1 and an http url
        // parameter, the page is replaced with that url and gets the same extra keys; without an
        // http url the reply is "2".
        if (!TextUtils.isEmpty(appId)) {
            if (AppType.TYPE_TINY_APP.equals(type) || appOffline) {
                openTinyApp = true;
            }
        }

        Bundle bundle = new Bundle();
        Set<String> set = extMap.keySet();
        for (String key:set) {
            bundle.putString(key,extMap.get(key));

        }
        if (openTinyApp) {
            // 打开小应用
            TaurusSdk.getService(WebPageController.class).openPage(appId, bundle);
            replySuccess(callback);
        } else {
            // 打开h5 app
            if (TaurusUrlUtils.isHttpUrl(pageUrl)) {
                // 打开h5 app
                TaurusSdk.getService(WebPageController.class).replacePage(pageUrl, bundle);
                replySuccess(callback);
            } else {
                callback.onFail("2");
            }
        }

        return true;
    }

    /**
     * 打开其他http,https,taurus以外的scheme链接
     * @param request
     * @param callback
     * @return
     */
    private boolean openWithScheme(BridgeRequest request, WebCallback callback) {

        JSONObject params = request.getParams();

        if (params == null) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        String urlString = params.getString("url");

        if (TextUtils.isEmpty(urlString)) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        // The URI is parsed before the permission check so the lambda can use it. The check runs
        // for the calling app id and page url, and startSchemeIntent receives the list the check
        // passes to the lambda. The method returns true at once, before any reply.
        final Uri uri = Uri.parse(urlString);
        OpenLinkPermission.getInstance().checkPermission(request.getAppId(), request.getUrl(),
                (data) -> {
                    startSchemeIntent(uri, request, callback, data);
                }, request.isNeedLoading());
        return true;
    }

    private void startSchemeIntent(Uri uri, BridgeRequest request, WebCallback callback, List<String> data) {

        boolean isEnableScheme = false;
        if (data != null && data.size() > 0) {
            for (String scheme:data){
                TaurusLog5.info("NavigatorServiceImpl", "scheme:" + scheme);
                TaurusLog5.info("NavigatorServiceImpl", "uri.getScheme:" + uri.getScheme());

                if (scheme.equalsIgnoreCase(uri.getScheme()) || scheme.equalsIgnoreCase(uri.getScheme() + "://")) {
                    isEnableScheme = true;
                }
            }
        }

        if (isEnableScheme) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity can handle the intent the reply is "100002", and an unlisted scheme
            // gets "4".
            if (intent.resolveActivity(request.getActivity().getPackageManager()) != null) {
                List<String> schemes = new ArrayList<>();
                schemes.add(uri.getScheme());
                // The scheme is put on the DingguardManager whitelist just before startActivity,
                // and refreshConfig is called right after it.
                DingguardManager.getInstance().setWhitelist(schemes);
                request.getActivity().startActivity(intent);
                DingguardManager.getInstance().refreshConfig();
                replySuccess(callback);
            } else {
                callback.onFail("100002");
            }
        } else {
            callback.onFail("4");
        }
    }

    /**
     * 处理pushWindow
     * @param request
     * @return
     */
    private boolean handlePushWindow(BridgeRequest request, WebCallback callback) {
        // Checks run in this order: null params give "2"; a closeCurrentWindow or closeAllWindow
        // key returns false without any reply; an empty url gives "2". After that an internal
        // taurus route is tried, then http handling, then other-scheme handling.
        JSONObject paramsJson = request.getParams();

        if (paramsJson == null) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        String url = paramsJson.getString("url");

        if (paramsJson.containsKey("closeCurrentWindow") || paramsJson.containsKey("closeAllWindow")) {

            // 目前不处理，直接返回
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            // 无效参数
            callback.onFail("2");
            return true;
        }

        // openInternalUrl reads params without a null check of its own, so this call must stay
        // after the null check above.
        if (openInternalUrl(request, callback)) {
            return true;
        }

        Uri osUri = Uri.parse(url);
        if (TaurusUrlUtils.isHttpUrl(url)) {
            // h5 app 场景
            JSONObject param = paramsJson.getJSONObject("param");

            if (param == null) {
                param = new JSONObject();
                // write back
                paramsJson.put("param", param);
            }

            // dd_nav_translucent takes precedence over dd_nav_bgcolor. The color is hex without a
            // leading #, so ff0000 becomes 16711680, while #ff0000 fails to parse and is only
            // logged.
            if (osUri.getBooleanQueryParameter("dd_nav_translucent", false)) {
                param.put("transparentTitle", "always");
            } else {
                String css_color = osUri.getQueryParameter("dd_nav_bgcolor");
                if (!TextUtils.isEmpty(css_color)) {
                    try {
                        param.put("titleBarColor", Integer.parseInt(css_color, 16));
                    } catch (NumberFormatException e) {
                        TaurusLogger.error("NavigatorServiceImpl", "pushWindow", "titleBarColor NumberFormatException");
                    }
                }
            }

            // getBooleanQueryParameter treats "false" and "0" as false and any other present value
            // as true, so dd_full_screen=1 hides the title bar; an absent key keeps it shown.
            boolean hideTitlebar = osUri.getBooleanQueryParameter("dd_full_screen", false);
            param.put("showTitleBar", !hideTitlebar);

            String orientation = osUri.getQueryParameter("dd_orientation");
            if (TextUtils.isEmpty(orientation)) {
                orientation = "portrait";
            }
            param.put("orientation", orientation);

            String showMenu = osUri.getQueryParameter("showmenu");

            // An explicit showmenu value decides showOptionMenu. Otherwise a value already in
            // param is kept, and only a missing one is set to false.
            if (!TextUtils.isEmpty(showMenu)) {
                boolean bShowMenu = osUri.getBooleanQueryParameter("showmenu", false);
                param.put("showOptionMenu", Boolean.valueOf(bShowMenu));
            } else if (param.getBoolean("showOptionMenu") == null) {
                param.put("showOptionMenu", Boolean.valueOf(false));
            }

            // The adjusted param is already written into the request params; the url then goes to
            // WebPageController.closePage and the method reports the request as handled.
            TaurusSdk.getService(WebPageController.class).closePage(url);
            return true;
        } else {

            DingguardService dingguardService = TaurusSdk.getService(DingguardService.class);
            if (dingguardService == null) {
                return false;
            }

            // Other schemes are opened only when listed in the DingguardService whitelist,
            // compared with the bare scheme and ignoring case. A null service, an empty list or no
            // match returns false; a match returns true even when no activity resolves the intent.
            List<String> whiteUrlList = dingguardService.getWhitelist();

            if (whiteUrlList.isEmpty()) {
                return false;
            }

            for (String tempUrl:whiteUrlList) {
                if (tempUrl.equalsIgnoreCase(osUri.getScheme())) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(osUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(request.getActivity().getPackageManager()) != null) {
                        request.getActivity().startActivity(intent);
                    }
                    return true;
                }
            }
        }
        return false;
    }

        /**
         * 根据参数跳转不同的页面
         *
         * @param request  请求
         * @param callback 回调
         */
    private void dispatchNavigateByName(BridgeRequest request, WebCallback callback) {

        JSONObject jsonObject = request.getParams();

        // openPage needs params with a non-empty name, and a missing one of either gives "2".
        if (jsonObject == null) {
            // 参数错误
            callback.onFail("2");
            return;
        }

        // 目标页面tag
        String pageTag = jsonObject.getString("name");

        if (TextUtils.isEmpty(pageTag)) {
            // 参数错误
            callback.onFail("2");
            return;
        }

        // robotTemplate and robotStore receive the nested params object, which may be null and is
        // checked by them; all other pages read the request themselves. An unknown name gets "2".
        switch (pageTag) {
            case PageType.PROFILE:
                navigateToProfile(request, callback);
                break;

            case PageType.CHAT:
                navigateToChat(request, callback);
                break;
            case PageType.SETTING:
                navigateToSetting(request, callback);
                break;

            case PageType.ABOUT:
                navigateToAbout(request, callback);
                break;

            case PageType.CONTACT_ADD:
                navigateToContactAdd(request, callback);
                break;

            case PageType.FRIEND_ADD:
                navigateToFriendAdd(request, callback);
                break;

            case PageType.IM_ROBOT_TEMPLATE:
                navigateToRobotTemplate(request, jsonObject.getJSONObject("params"), callback);
                break;

            case PageType.IM_ROBOT_STORE:
                navigateToRobotStore(request, jsonObject.getJSONObject("params"), callback);
                break;
            default:
                callback.onFail("2");
                break;
        }

    }

    /**
     * 打开机器人市场
     * @param request
     * @param jsonObject
     * @param callback
     */
    private void navigateToRobotStore(final BridgeRequest request, JSONObject jsonObject, WebCallback callback) {

        if (jsonObject == null) {
            callback.onError("2", "params is null");
            return;
        }

        String cid = jsonObject.getString("cid");
        if (TextUtils.isEmpty(cid)) {
            callback.onError("2", "cid is null");
            return;
        }

        // The conversation is looked up by cid. On success it is passed to the robot market in a
        // Bundle under "conversation" and an empty success follows; a lookup exception is traced
        // and answered with "12" and the reason.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation conversation, int progress) {

            }

            @Override
            public void onSuccess(Conversation targetConversation) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("conversation", targetConversation);
                IMInterface.getInterfaceImpl().nav2RobotMarket(request.getActivity(), bundle);
                callback.onSuccess((JSONObject)null);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", null, "[queryConv] empty");
                callback.onError("12", reason);
            }

        }, cid, true);
    }

    /**
     * 跳转到im机器人详情i页
     * @param request
     * @param jsonObject
     * @param callback
     */
    private void navigateToRobotTemplate(final BridgeRequest request, JSONObject jsonObject, WebCallback callback) {

        if (jsonObject == null) {
            callback.onError("2", "params is null");
            return;
        }

        // getLongValue gives 0 for a missing templateId, so an absent or non-positive id is
        // rejected, e.g. with "invalid templateId:0".
        long templateId = jsonObject.getLongValue("templateId");

        if (templateId <= 0) {
            callback.onError("2", "invalid templateId:" + templateId);
            return;
        }

        ContactInterface.getInterfaceImpl().nav2IMRobotTemplateProfile(request.getActivity(), templateId, null);
    }

    /**
     * 跳转到通讯录联系人添加页面
     * @param request
     * @param callback
     */
    private void navigateToContactAdd(BridgeRequest request, WebCallback callback) {
        // Navigation is started and success is reported at once, without waiting for the target
        // page.
        TaurusSdk.getService(StaffNavigator.class).navigateContactAdd(request.getActivity());
        callback.onSuccess((JSONObject)null);
    }

    /**
     * 跳转到通讯录外部联系人添加页面
     * @param request
     * @param callback
     */
    private void navigateToFriendAdd(BridgeRequest request, WebCallback callback) {
        TaurusSdk.getService(StaffNavigator.class).navigateAddContact(request.getActivity());
        callback.onSuccess((JSONObject)null);
    }

    /**
     * 跳转到用户profile页
     * @param request
     * @param callback
     */
    private void navigateToProfile(BridgeRequest request, WebCallback callback) {
        JSONObject paramsJson = request.getParams();
        // All three failure cases answer "2" with the localized invalid-params message, and the
        // staff id is read from params.params.id.
        if (paramsJson == null) {
            callback.onError("2",
                    request.getActivity().getString(ResourceIds11.string.js_api_response_params_invalid));
            return;
        }

        String pageTag = paramsJson.getString("name");
        JSONObject innerParams = paramsJson.getJSONObject("params");
        if (innerParams == null) {
            callback.onError("2",
                    request.getActivity().getString(ResourceIds11.string.js_api_response_params_invalid));
            return;
        }

        String staffAccountId = innerParams.getString("id");

        if (TextUtils.isEmpty(staffAccountId)) {
            callback.onError("2",
                    request.getActivity().getString(ResourceIds11.string.js_api_response_params_invalid));
            return;
        }

        //跳转到该页面进行跳转
        TaurusSdk.getService(StaffNavigator.class).navigateStaff(
                request.getActivity(), new StaffNavCondition.Builder()
                        .setId(staffAccountId).build());

        callback.onSuccess((JSONObject)null);
    }

    /**
     * 跳转到设置页面
     * @param request
     * @param callback
     */
    private void navigateToSetting(BridgeRequest request, WebCallback callback) {
        // The settings and about pages open through the router by fixed paths and succeed
        // immediately.
        Router.getInstance().build("/setting/main.html").navigation();

        callback.onSuccess((JSONObject)null);
    }

    /**
     * 跳转到关于页面
     * @param request
     * @param callback
     */
    private void navigateToAbout(BridgeRequest request, WebCallback callback) {
        Router.getInstance().build("/setting/about.html").navigation();
        callback.onSuccess((JSONObject)null);
    }

    /**
     * 跳转到聊天页面
     * @param request
     * @param callback
     */
    private void navigateToChat(BridgeRequest request, WebCallback callback) {
        JSONObject paramsJson = request.getParams();
        // 目标页面tag
        String pageTag = paramsJson.getString("name");
        JSONObject innerParams = paramsJson.getJSONObject("params");
        if (innerParams == null) {
            // 无效参数
            callback.onFail("2");
            return;
        }

        JSONArray users = innerParams.getJSONArray("users");

        if (users == null) {
            callback.onFail("2");
            return;
        }

        // Each users entry is turned into a string, so numeric ids work too: [123, "abc"] becomes
        // ["123", "abc"]. An empty array is answered with "2".
        ArrayList<String> accountIds = new ArrayList<>();
        for (int i=0;i < users.size(); i++) {
            accountIds.add(users.get(i).toString());
        }

        if (accountIds.size() == 0) {
            callback.onFail("2");
            return;
        }

        TaurusSdk.getService(ImConfigService.class).createConversation2(request.getActivity(), accountIds, new SignCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            public void handleError(ApiError apiError) {
                callback.onError("12", apiError.errorMsg);
            }

            // The conversation id is returned to the page before the chat page is opened, and
            // creation errors are answered with "12" and the service message.
            public void handleConversation(Conversation conversation) {
                JSONObject object = new JSONObject();
                object.put("id", conversation.conversationId());
                callback.onSuccess(object);

                IMInterface.getInterfaceImpl().navToConversationPage(request.getActivity(), conversation.conversationId(), false);
            }
        });


    }

    /**
     * 内部url跳转
     * @param request
     * @param callback
     * @return
     */
    private boolean openInternalUrl (BridgeRequest request, WebCallback callback) {
        JSONObject jsonObject = request.getParams();
        String urlString = jsonObject.getString("url");

        if (TextUtils.isEmpty(urlString)) {
            return false;
        }

        Uri uri = Uri.parse(urlString);
        // The URL is routed internally only when it has the taurus scheme and its host equals the
        // configured taurus_host string, ignoring case; otherwise false lets handlePushWindow
        // carry on.
        String scheme = SettingUtil.getString2(ResourceIds11.string.taurus_host);
        if (UrlUtils2.isTaurusScheme(uri)
                && scheme.equalsIgnoreCase(uri.getHost())) {
            Router.getInstance().build(Uri.parse(urlString)).navigation(request.getActivity());
            return true;
        }

        return false;
    }


    /**
     * 回包成功
     * @param callback
     */
    private void replySuccess(WebCallback callback) {
        // The shared success payload {"success":true}, used by the web page, tiny app and scheme
        // paths.
        JSONObject params = new JSONObject();
        params.put("success" , true);

        callback.onSuccess(params);
    }


    /**
     * The values of the name parameter that dispatchNavigateByName switches on.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType{
        // 个人详情页
        String PROFILE = "profile";

        //聊天页面
        String CHAT = "chat";

        //设置页面
        String SETTING = "setting";

        //关于页面
        String ABOUT = "about";

        //通讯录联系人添加页面
        String CONTACT_ADD = "contactAdd";

        //通讯录外部联系人添加页面
        String FRIEND_ADD = "friendAdd";

        //im机器人模板
        String IM_ROBOT_TEMPLATE = "robotTemplate";

        //im机器人市场
        String IM_ROBOT_STORE = "robotStore";

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType{
        /**
         * openTinyApp compares the type query value with TYPE_TINY_APP, and any other value,
         * TYPE_H5 included, takes the h5 path.
         */
        String TYPE_H5 = "1";
        String TYPE_TINY_APP = "2";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigatorType{
        // 打开聊天详情
        int OPEN_GROUP = 0;

        // 创建新的会话
        int CREATE_GROUP = 1;
    }
}
