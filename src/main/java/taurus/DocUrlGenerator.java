/*
 * Produces a web URL for a stored document and delivers it, or an error, to resultCallback.
 * Parameters are checked first. A DentryUrlParamObject with the normalized ids, platform 1, the
 * file extension and an extension map then goes to DocumentService2.generateDentryUrl. A fixed set
 * of query parameters is appended to the URL it returns. Every call to resultCallback is posted
 * through ThreadUtils.post rather than made directly, including errors found before any request.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.doc.idl.objects.DentryUrlParamObject;
import com.alibaba.doraemon.utils.UrlUtil;

import java.util.Map;

public class DocUrlGenerator {

    /**
     * 生成文档的地址，结果在 resultCallback 中回调
     */
    public static void generateDocUrl(final DocUrlParams params, final DataCallback2<String> resultCallback) {
        // Without a callback there is nowhere to report, so nothing is requested.
        if (resultCallback == null) {
            return;
        }
        // Errors use code "700". The same code and message cover both a null params object and
        // missing fields, but only the missing-field case is traced.
        if (params == null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onException("700", "generateAliDocUrlForWebView: null param");
                }
            });
            return;
        }

        // spaceId, dentryId and fileExt are required. isEdit, isNew and chInfo are not checked, so
        // chInfo may be null.
        if (TextUtils.isEmpty(params.spaceId) || TextUtils.isEmpty(params.dentryId) || TextUtils.isEmpty(params.fileExt)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onException("700", "generateAliDocUrlForWebView: null param");
                }
            });

            TraceUtil.recordTrace("doc", "", "generateAliDocUrlForWebView: null param");
            return;
        }

        DentryUrlParamObject dentryUrlParamObject = new DentryUrlParamObject();
        dentryUrlParamObject.dentryId = NumberUtils.normalizeId(params.dentryId);
        dentryUrlParamObject.spaceId = NumberUtils.normalizeId(params.spaceId);
        dentryUrlParamObject.platform = 1;
        // The service receives the same edit, new, _dt_no_comment and chInfo values that are
        // appended to its result below.
        Map<String, String> ext = MapFactory.newMap();
        ext.put("edit", String.valueOf(params.isEdit));
        ext.put("new", String.valueOf(params.isNew));
        ext.put("_dt_no_comment", String.valueOf(1));
        ext.put("chInfo", params.chInfo);
        dentryUrlParamObject.extensions = ext;
        dentryUrlParamObject.fileExt = params.fileExt;
        DocumentService2.getInstance().generateDentryUrl(dentryUrlParamObject, new DataCallback2<String>() {

            public void onDataReceived(String url) {
                TraceUtil.recordTrace("doc", "", StringUtils3.join("url:", url));
                // An empty or null URL from the service is reported as a failure with code 700.
                if (TextUtils.isEmpty(url)) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onException("700", "onDataReceived: null url");
                        }
                    });
                    return;
                }
                // Example: isEdit true, isNew false and chInfo c add edit=true, new=false,
                // _dt_no_comment=1, chInfo=c, dd_func_rt=true, dd_rt_type=1, showmenu=false and
                // biz_ver=10, in that order.
                String resultUrl = UrlUtil.addParam(url, "edit", String.valueOf(params.isEdit));
                resultUrl = UrlUtil.addParam(resultUrl, "new", String.valueOf(params.isNew));
                resultUrl = UrlUtil.addParam(resultUrl, "_dt_no_comment", String.valueOf(1));
                resultUrl = UrlUtil.addParam(resultUrl, "chInfo", params.chInfo);
                resultUrl = UrlUtil.addParam(resultUrl, "dd_func_rt", String.valueOf(true));
                resultUrl = UrlUtil.addParam(resultUrl, "dd_rt_type", "1");
                resultUrl = UrlUtil.addParam(resultUrl, "showmenu", String.valueOf(false));
                resultUrl = UrlUtil.addParam(resultUrl, "biz_ver", "10");
                TraceUtil.recordTrace("doc", "", StringUtils3.join("resultUrl:", resultUrl));
                final String finalResultUrl = resultUrl;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onDataReceived(finalResultUrl);
                    }
                });
            }

            @Override
            public void onProgress(String o, int i) {

            }

            @Override
            public void onException(final String code, final String reason) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onException(code, reason);
                    }
                });

            }
        });

    }
}
