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

    /**
     * A null anchor shows nothing. yOffset is given in dp and converted before use.
     */
    public static void showSortNavigatorGuide(Context context, View txtSort, String title, int gravity,
                                              int yOffset, PopupWindow.OnDismissListener dismissListener) {
        if (txtSort == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(
                AppResources3.layout.sort_navigator_pop_layout, null);
        TextView tvTypeTitle = view.findViewById(AppResources3.id.navigator_guide_content);
        tvTypeTitle.setText(title);
        ImageView delete = view.findViewById(AppResources3.id.navigator_guide_close);

        // Width follows the title: the measured text width plus 40 dp, with a fixed height of 42
        // dp.
        int width = (int) tvTypeTitle.getPaint().measureText(title) + DensityUtil.dp2px(context, 40);
        int height = DensityUtil.dp2px(context, 42);
        ioi tipPopup = new ioi(context, width, height)
                .a(view)
                .b(15)
                .b(true)
                .h(context.getResources().getColor(AppResources3.color.sliding_tab_indicator_color))
                .a(DensityUtil.dp2px(context, 18), DensityUtil.dp2px(context, 10))
                .a(3)
                .g(gravity)
                .a(dismissListener)
                .c(DensityUtil.dp2px(context, 8));
        // Gravity 0 passes the offset through a different setter than every other gravity.
        if (gravity == 0) {
            tipPopup.e(DensityUtil.dp2px(context, yOffset));
        } else {
            tipPopup.f(DensityUtil.dp2px(context, yOffset));
        }

        // The close icon dismisses this popup.
        delete.setOnClickListener(v -> {
            dismissGuide(tipPopup, v);
        });
        tipPopup.c(txtSort);
    }

    // 关闭引导弹窗
    private static void dismissGuide(ioi tipPopup, View view) {
        if (tipPopup != null) {
            tipPopup.c();
        }
    }
}
