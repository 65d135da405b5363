/*
 * Declares the doc module's service contract as an abstract ServiceImpl registered under the
 * plugin name module_doc. Callers reach the active implementation through getInterfaceImpl, which
 * asks the ServiceLocator for the service keyed by WEDocInterface. Every method has a default body
 * that does nothing, returns false or returns null, so a subclass overrides only what it supports
 * and callers must cope with those defaults. The contract covers navigation to doc pages, feature
 * switches, URL generation, document creation and sending, editor bridge calls that answer with a
 * DocResult either directly or through a ResultCallback, URL preloading, and hooks tied to a web
 * view container's lifecycle.
 */
package com.alibaba.android.dingtalk.doc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.doc.object.DocumentCreateByTempObject;
import com.alibaba.android.dingtalk.doc.object.DocumentObject;
import com.alibaba.android.dingtalk.doc.object.SendFileObject;
import com.alibaba.android.dingtalk.doc.object.SendFileResultObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

import java.util.Map;

import org.json.JSONObject;

import taurus.DataCallback2;
import taurus.DocUrlParams;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_doc")
public abstract class WEDocInterface extends ServiceImpl {
    public static WEDocInterface getInterfaceImpl() {
        // Looks the service up by the abstract class key, so whatever subclass is registered for
        // it is returned and its overrides apply.
        return ServiceLocator.getInstance().getService(WEDocInterface.class);
    }

    /**
     * 跳转到文档webview(h5)
     * @param context 启动页面的上下文
     * @param extras 页面参数
     */
    public void navToDocWebViewActivity(Context context, Bundle extras) {
    }

    /**
     * 跳转到文档首页
     */
    public void navToDocHomeActivity(Context context, Bundle homeUrlExtra) {}

    /**
     * 检查需要预览浏览的文档
     */
    public void checkCacheUpdate() {}

    /**
     * 判断setting中文档开关状态
     */
    public boolean isAliDocFeatureEnableInCSpace() {
        return false;
    }

    /**
     * 判断是否可以创建文档
     */
    public boolean canCreateAliDocInCSpace() {
        return false;
    }

    /**
     * 生成文档url
     *
     * @param spaceId   文档文件对应dentry的spaceId
     * @param dentryId  文档dentryId
     * @param dentryName 文档文件名
     * @param fileExtension 文档文件后缀
     * @param edit 编辑模式
     * @param newDocument 是否新建文档
     */
    @Deprecated()
    public String generateAliDocUrl(String spaceId, String dentryId, String dentryName,
                                    String fileExtension,
                                    boolean edit, boolean newDocument) {
        // The default yields null, and the override in WEDocInterfaceImpl also returns null for
        // missing or unsupported input, so callers must check for null.
        return null;
    }

    /**
     * 生成文档url
     */
    public void generateAliDocUrl(DocUrlParams param,
                                  final DataCallback2<String> dataCallback) {
    }

    /**
     * The default never invokes dataCallback, so a caller waiting on it gets no answer unless a
     * subclass overrides this.
     */
    public void generateAliDocUrlForWebView(final DocUrlParams params,
                                            final DataCallback2<String> dataCallback) {
    }
    /**
     * 创建文档（固定模板）
     */
    public void createByTempFile(DocumentCreateByTempObject requestObject,
                                 final DataCallback2<DocumentObject> callback) {
    }
    /**
     * 发送文档
     */
    public void sendFileV2(SendFileObject requestObject,
                           Map<String, String> properties,
                           final DataCallback2<SendFileResultObject> callback) {
    }

    /**
     * 判断 url 是否是标准的编辑页面
     * @param url url
     * @return 判断结果
     */
    public boolean isValidUrlForEditorPage(String url) {
        return false;
    }

    /**
     * 使用 toolbar 方式打开 url
     * @param context 上下文
     * @param url 打开地址
     * @return 是否正确跳转
     */
    public boolean navToEditorPage(Context context,
                                    String url) {
        return false;
    }

    /**
     * 使用 popup 形式打开 editor
     * @param context 上下文
     * @param url 打开地址
     * @return 是否正确跳转
     */
    public boolean navToPopUpEditorPage(Context context,
                                        String url) {
        return false;
    }

    /**
     * Outcome of an editor bridge call: a success flag, an optional JSON payload and a message,
     * returned directly or handed to ResultCallback.onResult.
     */
    public static class DocResult {
        public boolean success;
        public JSONObject data;
        public String message;
    }

    /**
     * Receives the DocResult when an editor call answers later instead of through its return
     * value.
     */
    public interface ResultCallback {
        void onResult(DocResult result);
    }
    /**
     * 获取剪切板数据
     * @param context 上下文
     * @param callback 回调
     */
    public DocResult getClipboardData(Context context,
            boolean fromJs, JSONObject params, ResultCallback callback){
        // Null here means no synchronous result; the same convention applies to setStyle,
        // showLinkEdit, toolbar and updateStyle.
        return null;
    }
    /**
     * 设置文档样式
    * */
    public DocResult setStyle(Context context,
            boolean fromJs, JSONObject params, ResultCallback callback){
        return null;
    }

    public DocResult showLinkEdit(Context context,
                                boolean fromJs, JSONObject params, ResultCallback callback){
        return null;
    }

    public DocResult toolbar(Context context,
            boolean fromJs, JSONObject params, ResultCallback callback){
        return null;
    }

    public DocResult updateStyle(Context context,
            boolean fromJs, JSONObject params, ResultCallback callback){
        return null;
    }

    /**
     * 根据url批量预加载
     */
    public void preLoadDocUrls(String[] urls) {}

    /**
     * webviewContainer 生命周期扩增
     */
    public void onWebViewContainerCreated(Activity activity, WebViewWrapper webView) {}
    /**
     * In WEDocInterfaceImpl the focus and destroy hooks act on the per-activity binding made by
     * onWebViewContainerCreated, so they should follow it for the same activity.
     */
    public void onWebViewContainerWindowFocusChanged(Activity activity, boolean hasFocus) {}
    public void onWebViewContainerDestroyed(Activity activity) {}
}
