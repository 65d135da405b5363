/*
 * Handles three bridge calls that act on the hosting page: showTitlebar and hideTitlebar change
 * the visibility of the title bar's content view, and closePage asks native code to pop the
 * window. Each helper fails with code 3 when the page or view it needs is missing. process still
 * returns true for these names, since the failure has already been reported.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.h5container.api.H5Event;

import java.util.ArrayList;
import java.util.List;

public class TitlebarPlugin implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("showTitlebar");  // 通知应用显示原生应用名称栏
        apiNames.add("hideTitlebar");
        apiNames.add("closePage");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {

        if (TextUtils.isEmpty(apiName) || request == null || callback == null) return false;
        
        switch (apiName) {
            case "closePage":
                closePage(request, callback);
                return true;
            case "showTitlebar":
                setTitlebarVisible(request, true, callback);
                return true;
            case "hideTitlebar":
                setTitlebarVisible(request, false, callback);
                return true;
        }

        return false;
    }

    private boolean closePage(BridgeRequest request, WebCallback callback) {
        H5Event event = request.getH5Event();
        if (event == null || event.getH5page() == null) {
            callback.onFail("3");
            return false;
        }
        // The incoming event is reused with its action changed to popWindow and sent back through
        // the page's bridge for native handling.
        event.setAction("popWindow");
        request.getH5Event().getH5page().getBridge().sendToNative(event);
        return true;
    }

    private boolean setTitlebarVisible(BridgeRequest request, boolean visible, WebCallback callback) {
        if (request.getH5Event() == null
                || request.getH5Event().getH5page() == null
                || request.getH5Event().getH5page().getH5TitleBar() == null
                || request.getH5Event().getH5page().getH5TitleBar().getContentView() == null
        ) {
            callback.onFail("3");
            return false;
        }

        if (visible) {
            request.getH5Event().getH5page().getH5TitleBar().getContentView().setVisibility(View.VISIBLE);
        } else {
            // Unlike INVISIBLE, GONE also frees the title bar's layout space.
            request.getH5Event().getH5page().getH5TitleBar().getContentView().setVisibility(View.GONE);
        }
        return true;
    }


}
