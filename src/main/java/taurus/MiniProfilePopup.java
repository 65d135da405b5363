/*
 * Holds one reusable popup, focusable and closed by outside touches, that shows a given content
 * view as a 240 dp wide drop-down below an anchor. isMiniProfileEnabled reads a gray-config
 * switch, passing true as the default.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

public class MiniProfilePopup {
    private DDPopupWindow popupWindow;

    public MiniProfilePopup() {
        initPopupWindow();
    }

    private void initPopupWindow() {
        popupWindow = new DDPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ResourceUtils.getDrawable(AppResources9.DrawableRes._ui_private_bg_list_popup_window));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

    }

    public void showPopup(View content, View anchorView) {
        // Does nothing while already showing, so a second call cannot swap in new content until
        // dismissPopup runs.
        if (content == null || anchorView == null || popupWindow.isShowing()) {
            return;
        }
        popupWindow.setContentView(content);
        popupWindow.setWidth(ActivityUtils.dpToPx(null, 240.0F));
        // Offset 4 dp right and 13 dp up from the anchor's lower-left corner.
        popupWindow.showAsDropDown(anchorView, ActivityUtils.dpToPx(null, 4.0F), -ActivityUtils.dpToPx(null, 13.0F));
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public static boolean isMiniProfileEnabled() {
        return GrayConfigUtils.getGrayBoolean("enable_mini_profile_entry_common", true);
    }
}
