/*
 * A toggleable ActionView that uses its own layout with an extra arrow icon. On each change of
 * checked state it switches the background, recolours the icon, label and arrow between the
 * selected and normal colours, and flips the arrow between up and down.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

public class CheckActionView extends ActionView {

    boolean checked = false;

    DtIconFontTextView arrowIcon;

    public CheckActionView(Context context) {
        super(context);
        arrowIcon = rootView.findViewById(AppResources2.Id.item_arrow);
    }

    @Override
    int getLayoutResId() {
        return AppResources2.Layout2.item_action_check_view;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Setting the state it already has does nothing, so callers can set it repeatedly without
        // touching background or colours.
        if (this.checked != checked) {
            this.checked = checked;
            if (checked) {
                setBackgroundResource(AppResources2.Drawable2.docsign_action_press_bg);
            } else {
                setBackgroundDrawable(null);
            }
            iconView.setTextColor(checked ? selectedColor : normalColor);
            textView.setTextColor(checked ? selectedColor : normalColor);
            arrowIcon.setTextColor(checked ? selectedColor : normalColor);
            arrowIcon.setText(checked ? AppResources2.Strings.icon_up : AppResources2.Strings.icon_down);
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }
}
