/*
 * Turns a list of action-sheet item builders into list rows. getView inflates a row layout once
 * for each recycled view, keeps its child views in an ItemViewHolder stored as the view's tag,
 * then binds the item at that position. Binding applies the item's TextStyle, where
 * TextColorOverride colours win over resource colours, then fills the title, footnote and icon,
 * and may finally reset all three colours to the level6 colour. The holder reads the adapter's
 * context field, so styling is skipped when the adapter was built with a null context. The last
 * row hides its divider and every other row shows it.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import java.util.List;

public class ActionSheetAdapter extends BaseAdapter {

    /**
     * Caches one row's child views. getView fills the fields right after construction. The class
     * is not static, so its methods can reach the adapter's context.
     */
    class ItemViewHolder {
        FrameLayout root;
        DtIconFontTextView icon;
        TextView content;
        TextView footnote;
        View divider;

        private ItemViewHolder() {
        }

        /**
         * Gives icon, content and footnote the same level6 base colour, dropping any colour set by
         * applyStyle; text sizes stay as they were.
         */
        public void resetTextColors(){
            if (context == null) {
                return;
            }
            Resources resources = context.getResources();
            icon.setTextColor(resources.getColor(UiResource.Colors.ui_common_level6_base_color));
            content.setTextColor(resources.getColor(UiResource.Colors.ui_common_level6_base_color));
            footnote.setTextColor(resources.getColor(UiResource.Colors.ui_common_level6_base_color));
        }

        /**
         * Sizes are read as pixel sizes and applied in COMPLEX_UNIT_PX, so they are not scaled for
         * density a second time. If the style also implements TextColorOverride, its colour ints
         * then replace the three resource colours set just before, so the override wins.
         */
        public void applyStyle(TextStyle textStyle) {
            if (context == null) {
                return;
            }
            Resources resources = context.getResources();
            icon.setTextColor(resources.getColor(textStyle.getIconFontColorRes()));
            content.setTextColor(resources.getColor(textStyle.getContentTextColorRes()));
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(textStyle.getContentTextSizeRes()));
            footnote.setTextColor(resources.getColor(textStyle.getFootnoteTextColorRes()));
            footnote.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(textStyle.getFootnoteTextSizeRes()));
            if (textStyle instanceof TextColorOverride) {
                TextColorOverride newTextStyle = (TextColorOverride) textStyle;
                icon.setTextColor(newTextStyle.getIconFontColor());
                content.setTextColor(newTextStyle.getContentTextColor());
                footnote.setTextColor(newTextStyle.getFootnoteTextColor());
            }
        }

        /**
         * Content shows getRichTitle() when it is non-null, otherwise getPlainTitle(). The footnote is shown only when
         * hasFootnote() is true, and the icon only when hasIcon() is true.
         */
        public void bindItem(DtActionSheetItemBuilder item) {
            applyStyle(item.getTextStyle());
            if (item.getRichTitle() != null) {
                content.setText(item.getRichTitle());
            } else {
                content.setText(item.getPlainTitle());
            }
            if (item.hasFootnote()) {
                footnote.setText(item.getFootnote());
                footnote.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the row collapses; setting it here also clears a
                // footnote left on a recycled view by an earlier item.
                footnote.setVisibility(View.GONE);
            }
            if (item.hasIcon()) {
                icon.setText(item.getIconText());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used by the holder to read resources and by getView to inflate rows.
     */
    private Context context;
    /**
     * Stored as given; elements may be null, which both isEnabled and getView handle.
     */
    private List<DtActionSheetItemBuilder> items;

    public ActionSheetAdapter(Context context, List<DtActionSheetItemBuilder> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    /**
     * A null item counts as enabled; otherwise item.isEnabled() decides.
     */
    @Override
    public boolean isEnabled(int position) {
        DtActionSheetItemBuilder item = items.get(position);
        if (item != null) {
            return item.isEnabled();
        }
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // The list may contain items that are not enabled.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // No recycled row: inflate against parent with attachToRoot false, so layout params come
        // from parent while the list attaches the view itself, and store the holder in the tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(UiResource.Layouts._ui_private_action_sheet_item_layout, parent, false);
            holder = new ItemViewHolder();
            holder.root = (FrameLayout) convertView.findViewById(UiResource.Ids.fl_item_root);
            holder.icon = (DtIconFontTextView)convertView.findViewById(UiResource.Ids.if_icon);
            holder.content = (TextView)convertView.findViewById(UiResource.Ids.tv_content);
            holder.footnote = (TextView)convertView.findViewById(UiResource.Ids.tv_footnote);
            holder.divider = convertView.findViewById(UiResource.Ids.v_divider);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set in the branch above.
            holder = (ItemViewHolder) convertView.getTag();
        }
        DtActionSheetItemBuilder item = items.get(position);
        // For a null item the recycled holder keeps whatever the previous item bound; only the
        // divider below is updated.
        if (item != null) {
            // resetTextColors runs after bindItem so that, when item.isKeepTextColors() is false, its
            // level6 colours replace the style colours.
            holder.bindItem(item);
            if (!item.isKeepTextColors()) {
                holder.resetTextColors();
            }
        }

        // Example: with 5 items only position 4 hides the divider. VISIBLE is set explicitly for
        // the others because a recycled view may come from a former last row.
        if (position == items.size() -1) {
            //最后一项不显示 divider
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
