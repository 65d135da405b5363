/*
 * Answers the web bridge call getMainSearchKeyword with the keyword of the topmost activity when
 * that activity is the complex search screen.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.activity.SearchComplexSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordApi implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("getMainSearchKeyword");
        return apiList;
    }

    @Override
    public boolean process(String name, BridgeRequest bridgeRequest, final WebCallback webCallback) {
        // A null name or request, or any name other than the one listed, returns false, so the
        // call is left unhandled.
        if (bridgeRequest == null || name == null) {
            return false;
        }

        switch (name) {
            case "getMainSearchKeyword": {
                if (AppStateTracker.getInstance().getTopActivity() != null) {
                    Activity topActivity = AppStateTracker.getInstance().getTopActivity().get();
                    if (topActivity instanceof SearchComplexSearchActivity) {
                        String keyword = ((SearchComplexSearchActivity) topActivity).getKeyword();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("keyword", keyword);
                        if (webCallback != null) {
                            webCallback.onData(jsonObject);
                        }
                    }
                }
                // Returns true even when nothing is sent: with no tracked activity, a different
                // top activity or a null callback, the call counts as handled but no data goes
                // back. A null keyword is still sent under "keyword".
                return true;
            }
        }

        return false;
    }
}
