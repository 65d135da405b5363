/*
 * Implements the doc service registered as module_doc_impl by routing each call to navigation,
 * config switches, the doc backend, or cache and editor helpers. Navigation either hands a Bundle
 * to the light-app runtime's common web view when the decouple flag is on, or uses the NAVIGATOR
 * artifact with an IntentRewriter that copies extras and sets FLAG_ACTIVITY_NEW_TASK. URL building
 * copies query parameters into a Uri.Builder and then adds defaults only for keys the source URL
 * lacks. The asynchronous generateAliDocUrl sends every result, progress report and error to the
 * caller through ThreadUtils.post. The web view container hooks bind, look up and unbind
 * per-activity holders in DocCacheManager.
 */
package com.alibaba.android.dingtalk.doc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.doc.idl.objects.DentryUrlParamObject;
import com.alibaba.android.dingtalk.doc.object.DocumentCreateByTempObject;
import com.alibaba.android.dingtalk.doc.object.DocumentObject;
import com.alibaba.android.dingtalk.doc.object.SendFileObject;
import com.alibaba.android.dingtalk.doc.object.SendFileResultObject;
import com.alibaba.android.dingtalk.doccore.ui.activity.DocEditorActivity;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import taurus.CacheUpdateRequest;
import taurus.DataCallback2;
import taurus.DocCacheManager;
import taurus.DocCachePreloader;
import taurus.DocConfig;
import taurus.DocEditorHost;
import taurus.DocInsertHandler;
import taurus.DocUrlGenerator;
import taurus.DocUrlParams;
import taurus.DocumentService2;
import taurus.MapFactory;
import taurus.NumberUtils;
import taurus.StringJoiner;
import taurus.StringUtils;
import taurus.TraceUtil;
import taurus.ThreadUtils;
import taurus.WebDocToolbarController;

@RegisterPlugin("module_doc_impl")
public class WEDocInterfaceImpl extends WEDocInterface {

    /**
     * Simple class name used as the tag for every trace record written here.
     */
    private static final String TAG = WEDocInterfaceImpl.class.getSimpleName();


    /**
     * 跳转到文档webview(h5)
     *
     * @param context             启动页面的上下文
     * @param extras              页面参数
     */
    @Override
    public void navToDocWebViewActivity(Context context, final Bundle extras) {
        if (context == null) {
            return;
        }
        TraceUtil.recordTrace("Doc", "WEDocInterfaceImpl", "navToDocWebViewActivity");
        // The decoupled path passes extras unchanged to the common web view and sets no intent
        // flags itself.
        if (DocConfig.isDocRefactorDecoupleEnabled()) {
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, extras);
        } else {
            Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            nav.from(context).to("https://qr.dingtalk.com/page/doc_webview.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    // setFlags replaces any flags already on the intent with NEW_TASK alone, which
                    // Android requires when starting an activity from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            });
        }
    }

    @Override
    public void navToDocHomeActivity(Context context, final Bundle extras) {
        if (context == null) {
            return;
        }
        if (DocConfig.isDocRefactorDecoupleEnabled()) {
            // Only this decoupled path rewrites the url in extras; the legacy navigator path below
            // forwards extras untouched.
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, transferDocWebviewUrl(extras));
        } else {
            Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            nav.from(context).to("https://qr.dingtalk.com/page/doc", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            });
        }
    }

    private Bundle transferDocWebviewUrl(Bundle extras) {
        if (extras == null) {
            return extras;
        }

        String currentUrl = extras.getString("url");
        if (currentUrl == null) {
            return extras;
        }
        Uri currentUri = Uri.parse(currentUrl);
        TraceUtil.recordTrace("doc", TAG, "handleIntent currentUri =" + currentUri);

        if (currentUri != null) {
            String path = currentUri.getPath();
            // The query "type" is the starting value, but a path containing "document" or
            // "spreadsheet" overrides it for the /h5/ segment only; the copied query type still
            // wins in the query, so ".../spreadsheet?type=d" yields /h5/s with type=d.
            String pathType = currentUri.getQueryParameter("type");
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("document")) {
                    pathType = "d";
                } else if (path.contains("spreadsheet")) {
                    pathType = "s";
                }
            }

            DDStringBuilder dstr = DDStringBuilderProxy.getDDStringBuilder();
            dstr.append(getCurrentDomain()).append("/h5/").append(pathType);
            Uri.Builder resultUrlBuilder = Uri.parse(dstr.toString()).buildUpon();
            try {
                // getQueryParameterNames throws UnsupportedOperationException for opaque URIs; the
                // catch then leaves only the bare domain URL, which is still written back below.
                Set<String> keys = currentUri.getQueryParameterNames();
                if (keys != null) {
                    for (String key : keys) {
                        String temp = currentUri.getQueryParameter(key);
                        // Only the first value of each key is copied, empty values are dropped,
                        // and biz_ver is skipped because a fixed value is appended last.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(temp) && !"biz_ver".equals(key)) {
                            resultUrlBuilder.appendQueryParameter(key, temp);
                        }
                    }
                }
                // Each default is tested against the original URI, so a value copied from it
                // always takes precedence over the default.
                if (TextUtils.isEmpty(currentUri.getQueryParameter("type"))) {
                    resultUrlBuilder.appendQueryParameter("type", pathType);
                }
                if (TextUtils.isEmpty(currentUri.getQueryParameter("dd_func_rt"))) {
                    resultUrlBuilder.appendQueryParameter("dd_func_rt", "true");
                }
                if (TextUtils.isEmpty(currentUri.getQueryParameter("dd_rt_type"))) {
                    resultUrlBuilder.appendQueryParameter("dd_rt_type", "1");
                }
                if (TextUtils.isEmpty(currentUri.getQueryParameter("showmenu"))) {
                    resultUrlBuilder.appendQueryParameter("showmenu", "false");
                }
                if (TextUtils.isEmpty(currentUri.getQueryParameter("edit"))) {
                    // edit is added only when the path contains "edit"; otherwise the key stays
                    // absent.
                    if (!TextUtils.isEmpty(path) && path.contains("edit")) {
                        resultUrlBuilder.appendQueryParameter("edit", "true");
                    }
                }

                resultUrlBuilder.appendQueryParameter("biz_ver", "10");
            } catch (UnsupportedOperationException e) {
                TraceUtil.recordTrace("doc", TAG, StringJoiner.join("handleIntent parser error : exception = ", e.toString(), "\nstack=", e.getStackTrace().toString()));
                e.printStackTrace();
            }
            // The rewritten URL replaces "url" in place, while the untouched original is kept
            // under file_url.
            extras.putString("url", resultUrlBuilder.toString());
            extras.putBoolean("show_options_menu", true);
            extras.putBoolean("show_bottom_botton", false);
            extras.putString("file_url", currentUri.toString());
        }
        return extras;
    }


    private String getCurrentDomain() {
        // Dev mode 0 selects the dev host, 1 the pre host, and any other value the production
        // host.
        if (ContactInterface.getInterfaceImpl().getDevMode() == 0) {
            return "http://dev-docs.app.example";
        } else if (ContactInterface.getInterfaceImpl().getDevMode() == 1) {
            return "https://pre-docs.app.example";
        } else {
            return "https://docs.app.example";
        }
    }

    @Override
    public void checkCacheUpdate() {
        // Preloading runs only when both the general doc switch and the preload switch are on.
        if (ContactInterface.getInterfaceImpl().getConfigSwitch("general_dtdoc_enabled", false, true)
                && ContactInterface.getInterfaceImpl().getConfigSwitch("dtdoc_cache_preload_enabled", false)) {
            DocCachePreloader.preload();
        }
    }

    @Override
    public boolean isAliDocFeatureEnableInCSpace() {
        // Same switch that gates preloading in checkCacheUpdate; document creation reuses it as
        // well.
        return ContactInterface.getInterfaceImpl().getConfigSwitch("general_dtdoc_enabled", false, true);
    }

    @Override
    public boolean canCreateAliDocInCSpace() {
        return isAliDocFeatureEnableInCSpace();
    }

    /**
     * 生成文档url
     *
     * @param spaceId       文档文件对应dentry的spaceId
     * @param dentryId      文档dentryId
     * @param fileExtension 文档文件后缀
     * @param dentryName    文档文件名
     * @param edit          编辑模式
     * @param newDocument   是否新建文档
     */
    @Override
    public String generateAliDocUrl(String spaceId, String dentryId, String dentryName, String fileExtension, boolean edit, boolean newDocument) {
        // spaceId, dentryId and fileExtension are required; dentryName is optional and is simply
        // omitted when empty.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId) || TextUtils.isEmpty(fileExtension)) {
            TraceUtil.recordTrace("doc", TAG, "generateAliDocUrl: null param");
            return null;
        }

        String docType = null;
        // Only "adoc" maps to type d and "axls" to type s; any other extension makes the method
        // return null.
        if (TextUtils.equals(fileExtension, "adoc")) {
            docType = "d";
        } else if (TextUtils.equals(fileExtension, "axls")) {
            docType = "s";
        }
        if (TextUtils.isEmpty(docType)) {
            TraceUtil.recordTrace("doc", TAG, StringUtils.join("generateAliDocUrl: invalid fileExtension: ", fileExtension));
            return null;
        }

        String urlPrefix = "https://qr.dingtalk.com/page/doc";
        Uri.Builder resultUrlBuilder = Uri.parse(urlPrefix).buildUpon();
        if (!TextUtils.isEmpty(spaceId)) {
            resultUrlBuilder.appendQueryParameter("spaceId", spaceId);
        }
        if (!TextUtils.isEmpty(dentryId)) {
            resultUrlBuilder.appendQueryParameter("dentryId", dentryId);
        }
        if (!TextUtils.isEmpty(dentryName)) {
            resultUrlBuilder.appendQueryParameter("dentryName", dentryName);
        }
        resultUrlBuilder.appendQueryParameter("type", docType);
        resultUrlBuilder.appendQueryParameter("edit", String.valueOf(edit));
        resultUrlBuilder.appendQueryParameter("new", String.valueOf(newDocument));
        resultUrlBuilder.appendQueryParameter("_dt_no_comment", String.valueOf(1));
        return resultUrlBuilder.toString();
    }

    @Override
    public void generateAliDocUrl(DocUrlParams param, DataCallback2<String> dataCallback) {
        // With no callback there is nowhere to report to, so the method returns without tracing or
        // calling the backend.
        if (dataCallback == null) {
            return;
        }

        if (param == null) {
            // Validation failures are reported with code "700" through the posted callback instead
            // of being thrown.
            ThreadUtils.post(() -> dataCallback.onException("700",
                    "generateAliDocUrl: null param"));
            return;
        }
        if (TextUtils.isEmpty(param.spaceId) || TextUtils.isEmpty(param.dentryId) || TextUtils.isEmpty(param.fileExt)) {
            ThreadUtils.post(() -> dataCallback.onException("700",
                    "generateAliDocUrl: null param"));

            TraceUtil.recordTrace("doc", TAG, "generateAliDocUrl: null param");
            return;
        }
        TraceUtil.recordTrace("doc", TAG, "spaceId=" + param.spaceId + "  " +
                "fileId=" + param.dentryId + "  fileExtension=" + param.fileExt);

        // Unlike the synchronous variant, an unknown extension does not stop here: docType stays
        // null and no type is added later unless the backend URL supplies one.
        String docType = null;
        if (TextUtils.equals(param.fileExt, "adoc")) {
            docType = "d";
        } else if (TextUtils.equals(param.fileExt, "axls")) {
            docType = "s";
        }
        DentryUrlParamObject object = new DentryUrlParamObject();
        object.dentryId = NumberUtils.parseLong(param.dentryId);
        object.spaceId = NumberUtils.parseLong(param.spaceId);
        object.platform = 1;

        Map<String, String> map = MapFactory.newMap();
        map.put("edit", String.valueOf(param.isEdit));
        map.put("new", String.valueOf(param.isNew));
        map.put("_dt_no_comment",String.valueOf(1));
        map.put("chInfo", param.chInfo);
        object.extensions = map;
        object.fileExt = param.fileExt;

        // Final copy so the anonymous callback below can capture it.
        final String finalDocType = docType;
        DocumentService2.getInstance().generateDentryUrl(object, new DataCallback2<String>() {
            @Override
            public void onDataReceived(String url) {
                TraceUtil.recordTrace("doc", TAG, "url=" + url + " docType=" + finalDocType);
                // An empty backend URL is turned into an error, so onDataReceived is never given
                // an empty string.
                if (TextUtils.isEmpty(url)) {
                    ThreadUtils.post(() -> dataCallback.onException("700",
                            "onDataReceived: null url"));
                    return;
                }
                String urlPrefix = "https://qr.dingtalk.com/page/doc";
                // Final because the posted lambda at the end reads the builder; backend query
                // parameters are moved onto this fixed page prefix and the backend's own host and
                // path are dropped.
                final Uri.Builder resultUrlBuilder = Uri.parse(urlPrefix).buildUpon();
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    try {
                        Set<String> keys = uri.getQueryParameterNames();
                        if (keys != null) {
                            for (String key : keys) {
                                if (TextUtils.isEmpty(key)) {
                                    continue;
                                }
                                String temp = uri.getQueryParameter(key);
                                if (!TextUtils.isEmpty(temp)) {
                                    resultUrlBuilder.appendQueryParameter(key, temp);
                                }
                            }
                        }

                        // A backend URL without dentryKey is rejected after copying, so the caller
                        // gets onException and never the partly built URL.
                        if (TextUtils.isEmpty(uri.getQueryParameter("dentryKey"))) {
                            ThreadUtils.post(() -> dataCallback.onException("700",
                                    "onDataReceived: null dentryKey"));
                            return;
                        }
                        // Local flags fill only keys the backend left out. Example: backend
                        // "x?dentryKey=k&edit=false" with isEdit true keeps edit=false and adds
                        // type, new, _dt_no_comment and chInfo.
                        if (TextUtils.isEmpty(uri.getQueryParameter("type")) && !TextUtils.isEmpty(finalDocType)) {
                            resultUrlBuilder.appendQueryParameter("type", finalDocType);
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("edit"))) {
                            resultUrlBuilder.appendQueryParameter("edit", String.valueOf(param.isEdit));
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("new"))) {
                            resultUrlBuilder.appendQueryParameter("new", String.valueOf(param.isNew));
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("_dt_no_comment"))) {
                            resultUrlBuilder.appendQueryParameter("_dt_no_comment", String.valueOf(1));
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("chInfo"))) {
                            resultUrlBuilder.appendQueryParameter("chInfo", param.chInfo);
                        }
                    } catch (UnsupportedOperationException e) {
                        TraceUtil.recordTrace("doc", TAG,
                                StringUtils.join("generateAliDocUrl parser error : exception = ", e.toString(), "\nstack=", e.getStackTrace().toString()));
                    }
                }
                TraceUtil.recordTrace("doc", TAG, "resultUrlBuilder=" + resultUrlBuilder.toString());
                ThreadUtils.post(() -> dataCallback.onDataReceived(resultUrlBuilder.toString()));
            }

            @Override
            public void onProgress(String data, int progress) {
                // Progress and errors from the backend are forwarded through ThreadUtils.post too,
                // matching the success path.
                ThreadUtils.post(() -> dataCallback.onProgress(data, progress));
            }

            @Override
            public void onException(String code, String reason) {
                ThreadUtils.post(() -> dataCallback.onException(code, reason));
            }
        });
    }

    @Override
    public void generateAliDocUrlForWebView(DocUrlParams params, DataCallback2<String> dataCallback) {
        // The web view variant is handled entirely by DocUrlGenerator with the same params and
        // callback.
        DocUrlGenerator.generateDocUrl(params, dataCallback);
    }

    @Override
    public void createByTempFile(DocumentCreateByTempObject requestObject, DataCallback2<DocumentObject> callback) {
        DocumentService2.getInstance().createDocumentByTemp(requestObject, callback);
    }

    @Override
    public void sendFileV2(SendFileObject requestObject, Map<String, String> properties, DataCallback2<SendFileResultObject> callback) {
        DocumentService2.getInstance().sendFile(requestObject, properties, callback);
    }

    @Override
    public boolean isValidUrlForEditorPage(String url) {
        // True only when the dt_editor_toolbar query value is exactly "true"; an empty URL, a
        // missing value or any parse exception gives false.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String isHoverEditPage = uri.getQueryParameter("dt_editor_toolbar");
                return "true".equals(isHoverEditPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean navToEditorPage(Context context, String url) {
        // Requires the editor-toolbar marker, so an unmarked URL returns false without navigating.
        if (!TextUtils.isEmpty(url) && context != null && isValidUrlForEditorPage(url)) {
            try {
                final Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("show_options_menu", true);
                bundle.putBoolean("show_bottom_botton", false);

                Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                nav.from(context).to("https://qr.dingtalk.com/page/editor_toolbar.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }
                });
                // True means the navigation request was issued without an exception, not that the
                // page actually opened.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean navToPopUpEditorPage(Context context, String url) {
        if (context == null) {
            return false;
        }
        // The url is not validated here and is passed through as given, including null.
        Intent intent = new Intent(context, DocEditorActivity.class);
        intent.putExtra("url", url);
        // Scene-transition options need an Activity; any other context returns false without
        // starting anything.
        if (context != null && context instanceof Activity) {
            ActivityCompat.startActivity(context, intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context).toBundle());
            return true;
        }
        return false;
    }

    @Override
    public void preLoadDocUrls(String[] urls) {
        if (urls != null) {
            // A null array is ignored; otherwise all URLs go into one CacheUpdateRequest tagged
            // "Doc", submitted with the fixed value 30000.
            DocCacheManager.getInstance().requestUpdate(new CacheUpdateRequest("Doc", urls), 30000);
        }
    }

    @Override
    public void onWebViewContainerCreated(Activity activity, WebViewWrapper webView) {
        // Binds the web view to this activity so later focus changes and the destroy hook can find
        // it by the same activity.
        DocCacheManager.getInstance().bindWebView(activity,webView);
    }

    @Override
    public void onWebViewContainerWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Focus is restored only when the activity, its bound holder and the holder's editor all
        // exist; any missing link makes this a no-op.
        if (activity != null) {
            DocEditorHost holder = DocCacheManager.getInstance().getWebViewHolder(activity);
            if (holder != null) {
                WebDocToolbarController controller = holder.getEditor();
                if (controller != null) {
                    controller.restoreFocus(hasFocus);
                }
            }
        }
    }

    @Override
    public void onWebViewContainerDestroyed(Activity activity) {
        // Releases the binding made in onWebViewContainerCreated for this activity.
        DocCacheManager.getInstance().unbindWebView(activity);
    }

    @Override
    public DocResult getClipboardData(Context context,
            boolean fromJs, JSONObject params, ResultCallback callback) {
        return DocInsertHandler.getInstance().pasteClipboard(context, fromJs, params, callback);
    }

    @Override
    public DocResult setStyle(Context context, boolean fromJs,
            JSONObject params, ResultCallback callback) {
        // setStyle, toolbar and updateStyle map to insertContent, insertContentDeferred and
        // insertAsync respectively, so the bridge names do not match the handler method names.
        return DocInsertHandler.getInstance().insertContent(context, fromJs, params, callback);
    }

    @Override
    public DocResult showLinkEdit(Context context,
                                boolean fromJs, JSONObject params, ResultCallback callback){
        return DocInsertHandler.getInstance().insertLinkDialog(context, fromJs, params, callback);
    }

    @Override
    public DocResult toolbar(Context context, boolean fromJs, JSONObject params, ResultCallback callback) {
        return DocInsertHandler.getInstance().insertContentDeferred(context, fromJs, params, callback);
    }

    @Override
    public DocResult updateStyle(Context context, boolean fromJs,
            JSONObject params, ResultCallback callback) {
        return DocInsertHandler.getInstance().insertAsync(context, fromJs, params, callback);
    }

    /**
     * Nothing to initialize; the collaborators are reached through their singletons when each
     * method runs.
     */
    @Override
    public void init(Application application) {}
}
