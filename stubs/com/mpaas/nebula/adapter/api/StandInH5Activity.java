// Stand-in for the mPaaS H5 container's (Nebula) page activity: a plain activity holding one H5
// page (its web view), made from the start params the intent carries ("url" and the rest). The page
// is the one page of a session (named by the "appId" param) that the container's H5 service holds
// while the activity lives, where the app finds its open pages.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.util.H5Utils;

public class StandInH5Activity extends Activity {
    private H5Page page;
    private StandInH5Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        MPNebula.getH5ViewAsync(this, params, h5Page -> {
            page = h5Page;
            session = new StandInH5Session(params.getString("appId"));
            session.addPage(h5Page);
            ((StandInH5Page) h5Page).setSession(session);
            service().addSession(session);
            setContentView(h5Page.getContentView());
        });
    }

    @Override
    protected void onDestroy() {
        if (session != null) {
            session.removePage(page);
            service().removeSession(session);
        }
        super.onDestroy();
    }

    private static H5ServiceImpl service() {
        return (H5ServiceImpl) H5Utils.findServiceByInterface(H5Service.class.getName());
    }

    /** The page this activity shows; null until it is made. */
    public H5Page getH5Page() {
        return page;
    }

    /** A page's plug-ins that started an activity for a result wait for it in the container's result hub. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (page != null && page.getWebView().canGoBack()) {
            page.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
