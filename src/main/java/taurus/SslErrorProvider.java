/*
 * Decides how a web view reacts to an SSL certificate error. Loading is cancelled when the config
 * service is missing or when the mpaas_h5_received_ssl_error switch is not true, which is the
 * default. With the switch on, a URL that matches a regular expression in the tenant's
 * ssl_error_white_list proceeds silently. Any other URL gets a dialog that can be left only
 * through its two buttons: close cancels and shows the shared error page, and continue proceeds.
 */
package taurus;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

import java.util.List;
import java.util.regex.Pattern;

public class SslErrorProvider implements H5ReceivedSslErrorHandler {

    @Override
    public void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error) {

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // 内部错误，取消加载
        if (configService == null) {
            handler.cancel();
            return;
        }

        // Boolean.parseBoolean gives true only for "true" in any case, so a missing or malformed
        // value cancels the load.
        boolean ssl =
                Boolean.parseBoolean(configService.getConfig("app_config", "mpaas_h5_received_ssl_error", "false"));
        if (!ssl) {
            handler.cancel();
            return;
        }

        String url = webView.getUrl();
        if (isInWhiteList(url)) {
            // 不响应SSL错误，直接继续访问
            handler.proceed();
            return;
        }

        // 显示错误弹窗
        showSslErrorDialog(webView, handler);
    }

    private void showSslErrorDialog(APWebView webView, APSslErrorHandler handler) {
        try {
            // The dialog uses the web view's own context, while its strings come from the
            // application.
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(webView.getView().getContext());
            builder.setTitle(TaurusManager.getApplication().getString(WebResources.ChooseVideoStringIds.web_ssl_error_title))
                    .setMessage(TaurusManager.getApplication().getString(WebResources.ChooseVideoStringIds.web_ssl_error_content)).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setNegativeButton(TaurusManager.getApplication().getString(WebResources.ChooseVideoStringIds.web_title_close), (dialogInterface, i) -> {
                        handler.cancel();
                        reloadErrorPage(webView, dialogInterface, i);
                    })
                    .setPositiveButton(TaurusManager.getApplication().getString(WebResources.ChooseVideoStringIds.web_ssl_error_continue), (dialogInterface, i) -> {
                        proceedOnClick(handler, dialogInterface, i);
                    })
                    .create()
                    .show();
        } catch (Throwable t) {
            TaurusLog5.logThrowable("H5ReceivedSslErrorHandlerImpl", "onReceivedSslError",
                    t);

        }
    }

    // 关闭时显示错误页面
    private static void reloadErrorPage(APWebView webView, DialogInterface dialogInterface,
                                        int i) {
        // Status 0 has no override, so the default network_error.html template is used, with SSL
        // ERROR as the description shown.
        String errorHtml =
                ErrorPageProvider.buildErrorPage(webView.getView().getContext(), webView.getUrl(),
                        0, "SSL ERROR");
        if (!TextUtils.isEmpty(errorHtml)) {
            webView.loadDataWithBaseURL(webView.getUrl(), errorHtml, "text/html", "utf-8",
                    TaurusManager.getApplication().getString(WebResources.ChooseVideoStringIds.web_ssl_error_content));
        }
        dialogInterface.dismiss();
    }

    // 继续访问
    private static void proceedOnClick(APSslErrorHandler handler, DialogInterface dialogInterface,
                                       int i) {
        dialogInterface.dismiss();
        handler.proceed();
    }

    private boolean isInWhiteList(String url) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        if (configService == null) return false;

        String whiteStr =
                configService.getConfig("tenant_config", "ssl_error_white_list", "");

        TaurusMpaasLog.logDebug("H5ReceivedSslErrorHandlerImpl", "sslerror white List: " + whiteStr);

        if (TextUtils.isEmpty(whiteStr)) return false;

        try {
            List<String> whiteList = JSON.parseArray(whiteStr, String.class);
            for (String w : whiteList) {
                if (Pattern.matches(w, url)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            TaurusMpaasLog.logError("H5ReceivedSslErrorHandlerImpl", "sslerror_white parse error: " + e.getMessage());
        }

        return false;
    }
}
