/*
 * Shows or hides the option menu container in an H5 page's title bar, based on the
 * "option_menu_is_show" flag in a JSON result.
 */
package taurus;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * 导航隐藏与显示扩展回调处理
 */
public class OptionMenuVisibilityHandler implements JsonResultListener {


    @Override
    public void onResult(BridgeRequest req, String command, JSONObject jsonObject) {
        try {
            Boolean show = jsonObject.getBoolean("option_menu_is_show");
            // Only an explicit false hides the menu. A missing flag or true makes it visible and
            // installs the command and JSON as the option menu.
            if (show != null && !show) {
                req.getH5Event().getH5page().getH5TitleBar().getOptionMenuContainer()
                        .setVisibility(View.GONE);
            } else {
                req.getH5Event().getH5page().getH5TitleBar().getOptionMenuContainer()
                        .setVisibility(View.VISIBLE);
                req.getH5Event().getH5page().getH5TitleBar().setOptionMenu(command,jsonObject);
            }

        } catch (Exception e) {
            // Any exception along the chain is printed and swallowed, for example a null
            // jsonObject or a request with no page or title bar.
            e.printStackTrace();
        }
    }
}
