/*
 * Binds one action-sheet item builder to a row whose child views are found by fixed ids. bind
 * applies the item's TextStyle and fills the title or rich title, the footnote and the icon. It
 * centres the texts when there is no icon, follows the item's own divider flag, and may reset
 * colours to the level6 base colour as its last step. A null item clears the title and hides
 * footnote and icon. Resources come from the root view's context.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

public class BottomActionSheetViewHolder extends ClickableAdapter.ItemViewHolder<DtActionSheetItemBuilder> {
    private FrameLayout root;
    private DtIconFontTextView icon;
    private TextView title;
    private TextView footnote;
    private View divider;

    public BottomActionSheetViewHolder(View itemView) {
        super(itemView);
        root = (FrameLayout) itemView.findViewById(UiResource.Ids.fl_item_root);
        icon = (DtIconFontTextView) itemView.findViewById(UiResource.Ids.if_icon);
        title = (TextView) itemView.findViewById(UiResource.Ids.tv_content);
        footnote = (TextView) itemView.findViewById(UiResource.Ids.tv_footnote);
        divider = itemView.findViewById(UiResource.Ids.v_divider);
    }

    @Override
    protected void onBindItem(DtActionSheetItemBuilder item) {
        bind(item);
    }

    public void bind(DtActionSheetItemBuilder item) {
        if (item != null) {
            // The style goes first so that the optional resetTextColors at the end can replace its
            // colours.
            applyStyle(item.getTextStyle());
            if (item.getRichTitle() != null) {
                title.setText(item.getRichTitle());
            } else {
                title.setText(item.getPlainTitle());
            }
            if (item.hasFootnote()) {
                footnote.setText(item.getFootnote());
                footnote.setVisibility(View.VISIBLE);
            } else {
                footnote.setVisibility(View.GONE);
            }
            if (item.hasIcon()) {
                icon.setText(item.getIconText());
                icon.setVisibility(View.VISIBLE);
                // With an icon the texts drop centring and keep the layout's own placement;
                // without one both are centred horizontally.
                setTextAlignment(Gravity.NO_GRAVITY);
            } else {
                icon.setVisibility(View.GONE);
                setTextAlignment(Gravity.CENTER_HORIZONTAL);
            }
            // Here the divider follows isShowDivider() rather than the row position.
            if (!item.isShowDivider()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            if (!item.isKeepTextColors()) {
                resetTextColors();
            }
        } else {
            // A null item still resets every part a recycled row may carry, leaving the divider
            // visible by default.
            title.setText("");
            footnote.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sizes are pixel sizes applied in COMPLEX_UNIT_PX. When the style also implements
     * TextColorOverride, its colour ints replace the resource colours set just before.
     */
    public void applyStyle(TextStyle textStyle) {
        Context context = root.getContext();
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        icon.setTextColor(resources.getColor(textStyle.getIconFontColorRes()));
        title.setTextColor(resources.getColor(textStyle.getContentTextColorRes()));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(textStyle.getContentTextSizeRes()));
        footnote.setTextColor(resources.getColor(textStyle.getFootnoteTextColorRes()));
        footnote.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(textStyle.getFootnoteTextSizeRes()));
        if (textStyle instanceof TextColorOverride) {
            TextColorOverride newTextStyle = (TextColorOverride) textStyle;
            icon.setTextColor(newTextStyle.getIconFontColor());
            title.setTextColor(newTextStyle.getContentTextColor());
            footnote.setTextColor(newTextStyle.getFootnoteTextColor());
        }
    }

    /**
     * Only CENTER_HORIZONTAL and NO_GRAVITY change anything; any other value leaves both views
     * untouched.
     */
    private void setTextAlignment(int gravity) {
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            footnote.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (gravity == Gravity.NO_GRAVITY){
            title.setGravity(Gravity.NO_GRAVITY);
            footnote.setGravity(Gravity.NO_GRAVITY);
        }
    }

    /**
     * Uses the same level6 colour for all three views, replacing the style's colours; text sizes
     * stay.
     */
    private void resetTextColors(){
        Context context = root.getContext();
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        icon.setTextColor(resources.getColor(UiResource.Colors.ui_common_level6_base_color));
        title.setTextColor(resources.getColor(UiResource.Colors.ui_common_level6_base_color));
        footnote.setTextColor(resources.getColor(UiResource.Colors.ui_common_level6_base_color));
    }
}
