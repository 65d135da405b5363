/*
 * Serves the dtHttpRequest bridge action. handleEvent builds the request headers: Referer is set
 * from the page URL, and Accept-Charset and x-app-id are added unless the caller supplied them. It
 * then encodes the data param in the response charset. For GET it first tries getFromPkg, which
 * answers from the mini app's local package through the session's web content provider. Otherwise
 * a SimpleHttpRequest is started, and its listener replies with status, body and headers, or an
 * error object. byteArrayToString converts both local and network bodies to text, or to Base64
 * when responseType is base64.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.network.HttpRequest;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleHttpRequest;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 网络请求功能
 */
public class MiniHttpPlugin extends MiniBasePlugin {

    public static final String TAG = "MiniHttpPlugin";

    public static final String HTTP_REQUEST = "dtHttpRequest";

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(HTTP_REQUEST);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        if (HTTP_REQUEST.equals(event.getAction())) {
            JSONObject param = event.getParam();
            String url = H5Utils.getString(param, "url");
            String method = H5Utils.getString(param, "method");
            final String responseType = H5Utils.getString(param, "responseType");
            // Defaults to UTF-8 and serves three roles: encoding the request body, the
            // Accept-Charset header value and decoding the response.
            final String responseCharset = H5Utils.getString(param, "responseCharset", "UTF-8");
            JSONObject header = H5Utils.getJSONObject(param, "headers", null);
            if (header == null) {
                header = new JSONObject();
            }
            H5Page h5Page = event.getH5page();
            if (h5Page != null) {
                // Referer is always replaced by the page URL, even when the caller set one.
                header.put("Referer", h5Page.getUrl());
            }
            if (!header.containsKey("Accept-Charset")) {
                header.put("Accept-Charset", responseCharset);
            }
            if (!header.containsKey("x-app-id")) {
                // Filled from getMiniAppId only if the caller did not send its own x-app-id.
                header.put("x-app-id", getMiniAppId(event, context));
            }
            String reqData = H5Utils.getString(param, "data");
            byte[] bytes = new byte[0];
            try {
                // An unknown charset name ends the request with error code 14 and the event is
                // still consumed, so no request is sent.
                bytes = reqData.getBytes(responseCharset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (context != null) {
                    context.sendError(14, "unsupported encoding exception");
                }
                return true;
            }
            H5Utils.getInt(param, "timeout");
            // The match is case-sensitive: only method "GET" tries the local package, while "get"
            // or any other method goes straight to the network.
            if (TextUtils.equals(method, "GET")) {
                if (getFromPkg(url, responseType, responseCharset, event, context)) {
                    return true;
                }
            }
            // Runs asynchronously: handleEvent returns true immediately and every reply comes from
            // this listener.
            new SimpleHttpRequest().setMethod(method).setReqUrl(url).setHeaders(header).setReqData(bytes).setListener(new NetworkTask.Listener<HttpRequest.Result>() {
                @Override
                public void onStart() {
                    H5Log.d(TAG, "onStart");
                }

                @Override
                public void onSuccess(HttpRequest.Result result) {
                    if (result == null) {
                        H5Log.d(TAG, "onSuccess but result is null");
                        if (context != null) {
                            context.sendError(10, "http result is null");
                        }
                        return;
                    }
                    if (context != null) {
                        try {
                            // The body is decoded according to responseType and the charset; the
                            // response headers are passed on as returned.
                            String data = byteArrayToString(result.data, responseType, responseCharset);
                            JSONObject res = new JSONObject();
                            res.put("status", result.statusCode);
                            res.put("data", data);
                            res.put("header", result.headers);
                            context.sendBridgeResult(res);
                            H5Log.d(TAG, "onSuccess " + result.statusCode + ", length:" + data.length());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            context.sendError(14, "unsupported encoding exception");
                            H5Log.e(TAG, e.getMessage());
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            context.sendError(10, throwable.getMessage());
                            H5Log.e(TAG, throwable.getMessage());
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int errorCode, String errorMsg, Throwable e) {
                    H5Log.d(TAG, "onError " + errorCode + ", " + errorMsg);
                    if (context != null) {
                        // Failures reach the page as an ordinary result with an error field and an
                        // optional errorMessage, so callers must check error.
                        JSONObject result = new JSONObject();
                        result.put("error", errorCode);
                        if (errorMsg != null) {
                            result.put("errorMessage", errorMsg);
                        }
                        context.sendBridgeResult(result);
                    }
                }
            }).start();
            return true;
        }
        return super.handleEvent(event, context);
    }

    /**
     * 从小程序H5页面root目录的文件读取,本地包内的文件
     */
    private boolean getFromPkg(String url, String responseType, String responseCharset, H5Event event, H5BridgeContext context) {
        H5Page h5Page = event.getH5page();
        // Without page params the lookup is skipped and the caller falls back to the network.
        if (h5Page != null && h5Page.getParams() != null) {
            String onlineHost = H5Utils.getString(h5Page.getParams(), "onlineHost");
            // An absolute http URL not containing onlineHost goes to the network. Relative paths,
            // and URLs on onlineHost, are resolved against the page and looked up locally.
            if (url.startsWith("http") && !url.contains(onlineHost)) {
                return false;
            }
            //支持相对路径资源的请求功能
            String realPath = getAbsoluteUrl(url, h5Page.getParams());
            H5Log.d(TAG, "getFromPkg realPath " + realPath);
            //本地获取资源文件的接口，提供了地址网路地址映射为本地一个假地址的能力
            H5Session h5Session = h5Page.getSession();
            if (h5Session != null) {
                H5ContentProvider webProvider = h5Session.getWebProvider();
                if (webProvider != null) {
                    WebResourceResponse webResourceResponse = webProvider.getContent(realPath, true);
                    if (webResourceResponse != null) {
                        InputStream inputStream = null;
                        String responseData = null;
                        try {
                            inputStream = webResourceResponse.getData();
                            if (inputStream != null) {
                                byte[] byteArray = H5Utils.readBytes(inputStream);
                                responseData = byteArrayToString(byteArray, responseType, responseCharset);
                                inputStream.close();
                            }
                            // A local answer carries only data, with no status or header, and data
                            // is null when the response had no stream.
                            JSONObject res = new JSONObject();
                            res.put("data", responseData);
                            context.sendBridgeResult(res);
                        } catch (Throwable throwable) {
                            H5Log.e(TAG, throwable);
                            // A read or decode failure returns false, so handleEvent sends the
                            // same request over the network instead.
                            return false;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached only after a local reply has been sent, which tells handleEvent
                        // to skip the network request.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 以当前页面地址为基准，把相对路径转换为绝对地址
    private String getAbsoluteUrl(String url, Bundle params) {
        // Uses the page's url param as the base for H5Utils.getAbsoluteUrlV2, and returns null
        // when the page has no url.
        String currentUrl = H5Utils.getString(params, "url");
        if (!TextUtils.isEmpty(currentUrl)) {
            return H5Utils.getAbsoluteUrlV2(currentUrl, url, null);
        }
        return null;
    }

    /**
     * A null array becomes "". For "base64" the bytes are Base64-encoded on one line (NO_WRAP).
     * Otherwise they are decoded with the charset, or with the platform default when the charset
     * is empty. For example, bytes 0x68 0x69 give "hi" as UTF-8 text and "aGk=" as base64.
     */
    private String byteArrayToString(byte[] byteArray, String responseType, String responseCharset) throws UnsupportedEncodingException {
        String responseData;
        if (byteArray != null) {
            if ("base64".equals(responseType)) {
                responseData = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            } else {
                if (!TextUtils.isEmpty(responseCharset)) {
                    responseData = new String(byteArray, responseCharset);
                } else {
                    responseData = new String(byteArray);
                }
            }
        } else {
            responseData = "";
        }
        return responseData;
    }

}
