package com.alibaba.taurus.todo.kit.adapter;

import android.view.View;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.todo.bean.todo.TodoSelectBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import taurus.AppResources11;
import taurus.BaseViewHolder2;
import taurus.ResourceUtils3;
import taurus.TodoUtils;

/**
 * Single Selection Adapter
 */
public abstract class AbstractSelectAdapter<T extends TodoSelectBean> extends BaseQuickAdapter<T, BaseViewHolder2> {
    private boolean showAvatar = false;
    private boolean selectable = true;
    private boolean toggleMode = false;//切换模式
    private SelectListener selectListener;
    private ItemClickListener clickListener;
    @MARGINLEFT
    private int lineMargin = MARGINLEFT.marginLeft68;

    public int getSelectedColor() {
        return 0;
    }

    public abstract String getAvatarUrl(T item);
    public abstract String getDisplayName(T item);
    public abstract String getAvatarFallback(T item);

    public AbstractSelectAdapter(List<T> data) {
        super(AppResources11.layout.todo_item_select_list, data);
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setLineMargin(@MARGINLEFT int lineMargin) {
        this.lineMargin = lineMargin;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Turning this off makes every later click clear all selections instead of selecting.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected void convert(BaseViewHolder2 holder, T bean) {
        if (bean == null) return;

        holder.setVisible(AppResources11.id.iv_todo_choose, bean.isSelected());
        holder.setVisible(AppResources11.id.aiv_attend, showAvatar);

        TodoUtils.setAvatarWithFallback((TaurusAvatarImageView) holder.findView(AppResources11.id.aiv_attend),
                getAvatarUrl(bean),
                getAvatarFallback(bean));

        holder.setText3(AppResources11.id.tv_attend_name, getDisplayName(bean));
        if (bean.isSelected()) {
            // Selected names are tinted only when a subclass returns a positive colour id. With
            // the base value 0 they keep the view's current colour, while unselected names are
            // always reset to black.
            if (getSelectedColor() > 0) {
                holder.setTextColor3(AppResources11.id.tv_attend_name, ResourceUtils3.getColor3(getSelectedColor()));
            }
        } else {
            holder.setTextColor3(AppResources11.id.tv_attend_name, ResourceUtils3.getColor3(AppResources11.color.taurus_standard_color_black));
        }

        // A lineMargin of 16 picks the margin16 divider and any other value picks the margin68
        // one, with the other divider hidden on each bind.
        if (lineMargin == MARGINLEFT.marginLeft16) {
            holder.setInvisible(AppResources11.id.include_common_line_margin16, true);
            holder.setVisible(AppResources11.id.include_common_line_margin68, false);
        } else {
            holder.setInvisible(AppResources11.id.include_common_line_margin68, true);
            holder.setVisible(AppResources11.id.include_common_line_margin16, false);
        }

        holder.setOnClickListener2(AppResources11.id.rl_attend_root, v -> handleItemClick(holder, v));
    }

    private void handleItemClick(BaseViewHolder2 holder, View v) {
        if (selectable) {
            // Read at click time, so it reflects the row's current place in the list.
            int adapterPosition = holder.getAdapterPosition();
            for (int i = 0; i < mData.size(); i++) {
                // With toggleMode each flag is inverted; otherwise only the clicked position stays
                // selected. For example, clicking row 3 of 5 leaves only row 3 on, even if it was
                // already on.
                if (toggleMode) {
                    mData.get(i).setSelected(!mData.get(i).isSelected());
                } else {
                    mData.get(i).setSelected(i == adapterPosition);
                }
            }
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onItemSelected(holder, adapterPosition, true);
            }
            // Runs after the flags in mData have been updated and after the SelectListener has
            // been told.
            if (clickListener != null) {
                clickListener.onItemClick(adapterPosition);
            }
        } else {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setSelected(false);
            }
            notifyDataSetChanged();
            // Reports onAllDeselected rather than onItemSelected, and the ItemClickListener is not
            // called on this path.
            if (selectListener != null) {
                selectListener.onAllDeselected();
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MARGINLEFT {
        int marginLeft16 = 16;
        int marginLeft68 = 68;
    }

    /**
     * 单选回调
     */
    public interface SelectListener {
        /**
         * Both callbacks have empty defaults so a listener can implement only one, and this
         * adapter always passes success as true.
         */
        default void onItemSelected(BaseViewHolder2 holder, int position, boolean success) {
        }

        default void onAllDeselected() {
        }
    }

    /**
     * itemClick 事件
     */
    public interface ItemClickListener {
        default void onItemClick(int position) {
        }
    }
}
