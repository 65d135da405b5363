/*
 * Pass-through activity that turns an incoming link into an open-mini-app link and then finishes.
 * onCreate copies the incoming encoded query and adds a display mode when the link text names a
 * modal or a panel. It adds the container type and the URL-encoded page when they are present,
 * always sets a mini app id, and hands the result to UserTracker. With no data it only finishes.
 */
package com.alibaba.android.dingtalkim.attendance;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;

import taurus.UserTracker;

public class IMSchemeAdapterActivity extends IMBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getDataString();
        if (!TextUtils.isEmpty(data)) {
            Uri uri = Uri.parse(data);
            String pageUrl = uri.getQueryParameter("pageUrl");
            String appId = uri.getQueryParameter("appId");
            String hybridType = uri.getQueryParameter("hybridType");
            DDStringBuilder dingLink = new DDStringBuilder("dingtalk://dingtalkclient/action/open_mini_app?");
            // The raw encoded query is reused, so all original parameters, pageUrl included, are
            // carried over as well.
            dingLink.append(uri.getEncodedQuery());
            if (data.contains("im_open_hybrid_modal")) {
                dingLink.append("&ddMode=pop");
            } else if (data.contains("im_open_hybrid_panel")) {
                dingLink.append("&ddMode=float");
            }

            if (!TextUtils.isEmpty(hybridType)) {
                dingLink.append("&containerType=").append(hybridType);
            }
            if (!TextUtils.isEmpty(pageUrl)) {
                dingLink.append("&page=").append(Uri.encode(pageUrl));
            }
            // A missing or empty appId falls back to a fixed default id.
            if(TextUtils.isEmpty(appId)){
                appId = "111";
            }
            dingLink.append("&miniAppId=").append(appId);
            UserTracker.from(this).to(dingLink.toString());
        }
        finish();
    }

}
