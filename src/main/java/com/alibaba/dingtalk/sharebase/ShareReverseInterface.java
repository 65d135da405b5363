package com.alibaba.dingtalk.sharebase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.sharebase.idl.ShareAppModel;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.sdk.android.networkmonitor.utils.Md5Utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TraceUtil;

/**
 * What the chat module asks of the share module: the card (title, text, picture) of a shared
 * link, the check of an outside app that shares into a conversation, and the result handed back
 * to that app. Registered as plugin "module_share".
 */
@RegisterPlugin("module_share")
public class ShareReverseInterface extends ServiceImpl {
    private static final String TAG = "ShareReverse";

    public static ShareReverseInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(ShareReverseInterface.class);
    }

    public ShareReverseInterface() {}

    public ShareReverseInterface(boolean flag) {
        super(flag);
    }

    /**
     * Loads the page on a worker thread and reports its title, description and picture
     * (og:title / og:description / og:image before the plain title and description).
     */
    public void parseUrlFilter(final String url, final DataCallback2<ShareModel> callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onException("-1", "url is empty");
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (!response.isSuccessful() || response.body() == null) {
                            if (callback != null) {
                                callback.onException(String.valueOf(response.code()), response.message());
                            }
                            return;
                        }
                        Document doc = Jsoup.parse(response.body().string(), url);
                        ShareModel model = new ShareModel();
                        model.url = url;
                        model.title = meta(doc, "og:title", doc.title());
                        model.content = meta(doc, "og:description", meta(doc, "description", null));
                        String image = meta(doc, "og:image", null);
                        model.mediaId = TextUtils.isEmpty(image) ? null : resolve(url, image);
                        if (callback != null) {
                            callback.onDataReceived(model);
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException("-1", e.getMessage());
                    }
                }
            }
        }, TAG).start();
    }

    private static String meta(Document doc, String name, String fallback) {
        Element element = doc.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        String value = element == null ? null : element.attr("content");
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static String resolve(String base, String relative) {
        try {
            return new java.net.URL(new java.net.URL(base), relative).toString();
        } catch (Exception e) {
            return relative;
        }
    }

    /**
     * Checks the app that shares into a conversation: it must be installed and, when a signature
     * is given, its signing certificate's MD5 (hex, any case) must equal it. The answer carries
     * the app's label and the share's thumbnail media id.
     */
    public void checkShareApp(String appId, String packageName, String appSignature, int shareType,
                              ShareModel shareModel, String extraInfo, DataCallback2<ShareAppModel> callback) {
        if (callback == null) {
            return;
        }
        Context context = AppContext2.getInstance().getApplication();
        if (context == null || TextUtils.isEmpty(packageName)) {
            callback.onException("-1", "share app unknown");
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (!TextUtils.isEmpty(appSignature) && !appSignature.equalsIgnoreCase(signatureMd5(info))) {
                callback.onException("-1", "share app signature mismatch");
                return;
            }
            ApplicationInfo applicationInfo = info.applicationInfo;
            ShareAppModel model = new ShareAppModel();
            model.name = applicationInfo == null ? packageName : String.valueOf(pm.getApplicationLabel(applicationInfo));
            model.mediaId_small = shareModel == null ? null : shareModel.mediaId;
            model.isClientSend = true;
            callback.onDataReceived(model);
        } catch (Exception e) {
            callback.onException("-1", "share app not found: " + packageName);
        }
    }

    private static String signatureMd5(PackageInfo info) {
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return Md5Utils.md5Hex(signatures[0].toByteArray());
    }

    /** Records how a share from an outside app ended (0 sent, otherwise left without sending). */
    public void shareCallback(Context context, int result) {
        TraceUtil.recordTrace("im", null, "share callback result:" + result);
    }
}
