/*
 * Shows a tip bubble pointing at a sort control, with a title and a close icon. The bubble sizes
 * itself to the title text and closes on an outside touch or on the close icon, passing the
 * caller's dismiss listener to the popup.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 排序规则导航条
 */
public class SortNavigatorGuide {

    public static void showSortNavigatorGuide(Context context, View txtSort, String title, int gravity,
                                              int yOffset, PopupWindow.OnDismissListener dismissListener) {
        // A null anchor shows nothing, and the dismiss listener is never called.
        if (txtSort == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(
                AppResources3.layout.sort_navigator_pop_layout, null);
        TextView tvTypeTitle = view.findViewById(AppResources3.id.navigator_guide_content);
        tvTypeTitle.setText(title);
        ImageView delete = view.findViewById(AppResources3.id.navigator_guide_close);

        // The width is the measured title width plus 40 dp of padding, e.g. a 200 px title gives
        // 200 px plus the pixel size of 40 dp. The height is fixed at 42 dp.
        int width = (int) tvTypeTitle.getPaint().measureText(title) + DensityUtil.dp2px(context, 40);
        int height = DensityUtil.dp2px(context, 42);
        BaseTipPopup tipPopup = new BaseTipPopup(context, width, height)
                .content(view)
                .cornerRadius(15)
                .outsideDismiss(true)
                .color(context.getResources().getColor(AppResources3.color.sliding_tab_indicator_color))
                .arrowSize(DensityUtil.dp2px(context, 18), DensityUtil.dp2px(context, 10))
                .elevation(3)
                .gravity(gravity)
                .onDismiss(dismissListener)
                .edgeMargin(DensityUtil.dp2px(context, 8));
        // A gravity of 0 offsets the bubble from the top; any other value offsets it from the
        // bottom, in both cases by yOffset converted from dp.
        if (gravity == 0) {
            tipPopup.topOffset(DensityUtil.dp2px(context, yOffset));
        } else {
            tipPopup.bottomOffset(DensityUtil.dp2px(context, yOffset));
        }

        // The lambda captures this call's popup, so each bubble closes only itself and no state is
        // shared between calls.
        delete.setOnClickListener(v -> {
            dismissGuide(tipPopup, v);
        });
        tipPopup.show(txtSort);
    }

    // 关闭引导弹窗
    private static void dismissGuide(BaseTipPopup tipPopup, View view) {
        if (tipPopup != null) {
            tipPopup.hide();
        }
    }
}
