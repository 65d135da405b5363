/*
 * Handles setNavIcon by showing or hiding an icon in the page's title bar and, when the icon ends
 * up visible, making its click report success to the page. The page is answered at once only on
 * failure: fail "2" for missing params, and fail "3" when the title bar is not a TaurusH5TitleView
 * or anything throws. process returns true for every setNavIcon call.
 */
package taurus;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.kit.widget.title.TaurusH5TitleView;

import java.util.Arrays;
import java.util.List;

public class SetNavIconPlugin implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("setNavIcon");
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if ("setNavIcon".equals(apiName)) {
            return applyNavIcon(request, callback);
        }
        return false;
    }

    private boolean applyNavIcon(BridgeRequest request, WebCallback callback) {
        try {
            if (request.getParams() == null) {
                callback.onFail("2");
            } else {
                // Absent keys read as false and 0, so an empty params object passes showIcon false
                // and index 0 to setNavIcon.
                boolean showIcon = request.getParams().getBooleanValue("showIcon");
                int iconType = request.getParams().getIntValue("iconIndex");

                if (request.getH5Event().getH5page().getH5TitleBar() instanceof TaurusH5TitleView) {
                    final TaurusH5TitleView titleWrappingView = (TaurusH5TitleView) request.getH5Event().getH5page().getH5TitleBar();
                    if (titleWrappingView != null) {
                        titleWrappingView.setNavIcon(showIcon, iconType);
                        final View rightView = titleWrappingView.getNavIconView();
                        // The listener is attached only if setNavIcon left the icon visible;
                        // success is then sent when the icon is tapped, not when this method
                        // returns.
                        if (rightView.getVisibility() == View.VISIBLE) {
                            rightView.setOnClickListener(view -> onNavIconClick(callback, view));
                        }
                    }
                } else {
                    callback.onFail("3");
                    TaurusMpaasLog.logError("setNavIcon", "can not find H5titleViewProvider.class");
                }
            }
        } catch (Exception e) {
            callback.onFail("3");
            TaurusMpaasLog.logError("setNavIcon", "can not find H5titleViewProvider.class");
        }
        return true;
    }

    private static void onNavIconClick(WebCallback callback, View view) {
        // 通知页面，icon被点击
        callback.onSuccess((JSONObject) null);
    }
}
