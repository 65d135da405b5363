/*
 * Binds action-sheet item builders to ClickableAdapter rows, each built as a
 * BottomActionSheetViewHolder. It filters clicks by the item's enabled flag before passing them to
 * the listener given through setItemListener.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.List;

/**
 * Registers itself as the click listener and forwards to listener4 only for items whose isEnabled() is
 * true; objects of any other type are ignored.
 */
public class BottomActionSheetAdapter extends ClickableAdapter<DtActionSheetItemBuilder> implements ItemClickListener {

    /**
     * May stay null; clicks on enabled items are then dropped.
     */
    private ItemClickListener<DtActionSheetItemBuilder> listener4;

    public void setItemListener(ItemClickListener<DtActionSheetItemBuilder> itemClickListener4) {
        listener4 = itemClickListener4;
    }

    public BottomActionSheetAdapter(List<DtActionSheetItemBuilder> dataList) {
        super(dataList);
        // Registering itself as the click listener sends every click through the enabled check in
        // onItemClick and onItemLongClick.
        setItemClickListener(this);
    }

    @Override
    public void onItemClick(ItemViewHolder holder, Object item) {
        if (item instanceof DtActionSheetItemBuilder) {
            DtActionSheetItemBuilder dtActionSheetItemBuilder = (DtActionSheetItemBuilder) item;
            //如果禁用，不响应事件
            if (dtActionSheetItemBuilder.isEnabled()) {
                if (listener4 != null) {
                    listener4.onItemClick(holder, dtActionSheetItemBuilder);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(ItemViewHolder holder, Object item) {
        if (item instanceof DtActionSheetItemBuilder) {
            DtActionSheetItemBuilder dtActionSheetItemBuilder = (DtActionSheetItemBuilder) item;
            if (dtActionSheetItemBuilder.isEnabled()) {
                if (listener4 != null) {
                    listener4.onItemLongClick(holder, dtActionSheetItemBuilder);
                }
            }
        }
    }

    @Override
    protected ItemViewHolder<DtActionSheetItemBuilder> createHolder(View view, int  type) {
        return new BottomActionSheetViewHolder(view);
    }

    @Override
    protected int getTypeForItem(int position, DtActionSheetItemBuilder type) {
        // Returns the same layout id for every position, so all rows share one view type.
        return UiResource.Layouts._ui_private_bottom_action_sheet_item_layout;
    }
}
