package taurus;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;

public class IconFontBinder {

    public static void setIconFont(IconFontImageView view, int iconResId) {
        view.setIconFont(TaurusManager.getApplication().getString(iconResId));
        view.setIconFontSize(DensityUtil.dpToPx(TaurusManager.getApplication(), 24.0F));
        view.setIconFontColor(TaurusManager.getApplication().getResources().getColor(R.color.todo_color_black));
    }

    /**
     * Same binding for the left icon of a setting row, with the size given in dp.
     */
    public static void setLeftIconFont(SettingItemView view, int iconResId, int sizeInDp) {
        view.setLeftIconFont(TaurusManager.getApplication().getString(iconResId));
        view.setLeftIconFontSize(DensityUtil.dpToPx(TaurusManager.getApplication(), sizeInDp));
        view.setLeftIconFontColor(TaurusManager.getApplication().getResources().getColor(R.color.todo_color_black));
    }

}
