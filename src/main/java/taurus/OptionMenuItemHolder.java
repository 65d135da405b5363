/*
 * Holds the icon, title and red-dot views of one option row and fills them from a MenuOption on
 * each bind.
 */
package taurus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

public class OptionMenuItemHolder extends ClickableAdapter.ItemViewHolder<MenuOption> {
    private DtIconFontTextView iconText;
    private TextView titleView;
    private ImageView redDotView;

    public OptionMenuItemHolder(View itemView) {
        super(itemView);
        iconText = itemView.findViewById(R.id.dtv_option_icon);
        titleView = itemView.findViewById(R.id.tv_option_title);
        redDotView = itemView.findViewById(R.id.iv_red_dot);
    }

    @Override
    protected void onBindItem(MenuOption item) {
        if (item == null) {
            return;
        }
        iconText.setText(item.iconText);
        // A zero color leaves the view's current text color unchanged.
        if (item.iconColor != 0) {
            iconText.setTextColor(item.iconColor);
        }
        titleView.setText(item.title);
        // GONE also removes the dot's space from the layout when it is hidden.
        redDotView.setVisibility(item.showRedDot ? View.VISIBLE : View.GONE);
    }
}
