/*
 * Turns an incoming document deep link into an editor web page URL, hands it to the document web
 * view and finishes at once. handleIntent picks the document kind from the path or the type query,
 * rebuilds the query on a base URL chosen by dev mode, and passes the result with the original URI
 * to dispatchToWebView. If no kind can be found, nothing is dispatched and the activity just
 * finishes.
 */
package com.alibaba.android.dingtalk.doc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Arrays;
import java.util.Set;

import taurus.StringJoiner;
import taurus.TraceUtil;

public class DocHomeActivity extends DingtalkBaseActivity {
    private static final String TAG = DocHomeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Uri currentUri = intent.getData();

        TraceUtil.recordTrace("doc", TAG, "handleIntent currentUri =" + currentUri);
        if (currentUri != null) {
            String path = currentUri.getPath();
            // Opaque URIs cannot be queried, so they yield no type here.
            String docType = currentUri.isHierarchical() ? currentUri.getQueryParameter("type") : null;

            // A path containing document forces d and one containing spreadsheet forces s,
            // overriding the query type; document is checked first.
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("document")) {
                    docType = "d";
                } else if (path.contains("spreadsheet")) {
                    docType = "s";
                }
            }

            if (TextUtils.isEmpty(docType)) {
                finish();
                return;
            }


            // For example, path /document/edit with no query becomes the base URL plus
            // /h5/d?type=d&dd_func_rt=true&dd_rt_type=1&showmenu=false&edit=true&biz_ver=10.
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(getBaseUrl()).append("/h5/").append(docType);

            Uri.Builder newBuilder = Uri.parse(sb.toString()).buildUpon();

            try {
                Set<String> uriNames = currentUri.getQueryParameterNames();

                if (uriNames != null) {
                    // Copies every query parameter whose key and value are both non-empty, except
                    // biz_ver, which is set below.
                    for (String key : uriNames) {
                        String value = currentUri.getQueryParameter(key);

                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (!"biz_ver".equals(key)) {
                                newBuilder.appendQueryParameter(key, value);
                            }
                        }
                    }
                }

                // These defaults are added only when the incoming URI lacks them, so caller values
                // win; a kept type query may differ from a path-derived docType.
                if (TextUtils.isEmpty(currentUri.getQueryParameter("type"))) {
                    newBuilder.appendQueryParameter("type", docType);
                }

                if (TextUtils.isEmpty(currentUri.getQueryParameter("dd_func_rt"))) {
                    newBuilder.appendQueryParameter("dd_func_rt", "true");
                }

                if (TextUtils.isEmpty(currentUri.getQueryParameter("dd_rt_type"))) {
                    newBuilder.appendQueryParameter("dd_rt_type", "1");
                }

                if (TextUtils.isEmpty(currentUri.getQueryParameter("showmenu"))) {
                    newBuilder.appendQueryParameter("showmenu", "false");
                }

                if (TextUtils.isEmpty(currentUri.getQueryParameter("edit"))) {
                    // edit=true comes from the path only when no edit query was given.
                    if (!TextUtils.isEmpty(path) && path.contains("edit")) {
                        newBuilder.appendQueryParameter("edit", "true");
                    }
                }

                // Always appended last, so the output carries exactly one biz_ver.
                newBuilder.appendQueryParameter("biz_ver", "10");

            } catch (UnsupportedOperationException e) {
                // On a parse error the trace is recorded and the URL built so far is still
                // dispatched below.
                TraceUtil.recordTrace("doc", TAG, StringJoiner.join(new String[] {"handleIntent parser error : exception = ",
                        e.toString(), "\nstack=", Arrays.toString(e.getStackTrace())}));
                e.printStackTrace();
            }


            dispatchToWebView(newBuilder.toString(), currentUri.toString());

            // Finishes after dispatch, so this routing activity leaves no screen behind.
            finish();
        }
    }

    /**
     * Skips an empty destination; otherwise it packs the web view URL, the menu flags and the
     * original URI as file_url, then opens the document web view.
     */
    private void dispatchToWebView(String dest, String fileUrl) {
        if (TextUtils.isEmpty(dest)) {
            return;
        }
        TraceUtil.recordTrace("doc", TAG, StringJoiner.join(new String[] {"dispatch intent dest : ",  dest}));
        Bundle bundle = new Bundle();
        bundle.putString("url", dest);
        bundle.putBoolean("show_options_menu", true);
        bundle.putBoolean("show_bottom_botton", false);
        bundle.putString("file_url", fileUrl);
        WEDocInterface.getInterfaceImpl().navToDocWebViewActivity(this, bundle);

    }

    private String getBaseUrl() {
        String url;

        // Dev mode 0 and 1 each select their own host; any other value selects the third host.
        if (ContactInterface.getInterfaceImpl().getDevMode() == 0) {
            url = "http://dev.docs.example";
        } else if (ContactInterface.getInterfaceImpl().getDevMode() == 1) {
            url = "https://pre.docs.example";
        } else {
            url = "https://docs.example";
        }
        return url;
    }

}
