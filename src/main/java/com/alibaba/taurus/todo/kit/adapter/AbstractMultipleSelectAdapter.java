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
 * Multiple Selection Adapter
 */
public abstract class AbstractMultipleSelectAdapter<T extends TodoSelectBean> extends BaseQuickAdapter<T, BaseViewHolder2> {
    private boolean showAvatar = false;
    private boolean selectable = true;
    private boolean toggleMode = false;//切换点击
    private boolean singleSelect = true;
    /**
     * Index of the default item in single-select mode. It is left as the only selection when it is
     * clicked, and it is selected again when the last other selection is cleared.
     */
    private int selectedPosition = 0;
    private MultipleSelectListener selectListener;
    @MARGINLEFT
    private int lineMargin = MARGINLEFT.marginLeft68;

    public int getSelectedColor() {
        return 0;
    }

    public abstract String getAvatarUrl(T item);
    public abstract String getDisplayName(T item);
    public abstract String getAvatarFallback(T item);

    public AbstractMultipleSelectAdapter(List<T> data) {
        super(AppResources11.layout.todo_item_select_list, data);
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
            // With the base value 0, selected names get no colour call and keep the view's current
            // colour, while unselected names are always reset to black.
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

        holder.setOnClickListener2(AppResources11.id.rl_attend_root, v -> handleItemClick(holder, bean, v));
    }

    private void handleItemClick(BaseViewHolder2 holder, T bean, View v) {
        if (selectable) {
            int adapterPosition = holder.getAdapterPosition();
            if (singleSelect) {
                // Clicking the default item makes it the only selection. Any other item toggles:
                // turning it on clears the default, and turning it off with nothing else selected
                // restores the default. With selectedPosition 0, clicking row 2 selects 2 and
                // clears 0; clicking row 2 again leaves nothing selected, so row 0 comes back.
                // Several non-default rows can be on together.
                if (adapterPosition == selectedPosition) {
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setSelected(false);
                    }
                    mData.get(selectedPosition).setSelected(true);
                } else {
                    boolean currentStatus = !bean.isSelected();
                    bean.setSelected(currentStatus);

                    if (currentStatus) {
                        mData.get(selectedPosition).setSelected(false);
                    } else {
                        boolean flag = true;
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).isSelected()) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            mData.get(selectedPosition).setSelected(true);
                        }
                    }
                }
            } else {
                // Outside single-select mode, toggleMode inverts every item's flag; otherwise only
                // the clicked position ends up selected.
                for (int i = 0; i < mData.size(); i++) {
                    if (toggleMode) {
                        mData.get(i).setSelected(!mData.get(i).isSelected());
                    } else {
                        mData.get(i).setSelected(i == adapterPosition);
                    }
                }
            }

            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onItemSelected(holder, adapterPosition, true);
            }
        } else {
            // When selection is off, any click clears every flag and reports onAllDeselected
            // instead of onItemSelected.
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setSelected(false);
            }
            notifyDataSetChanged();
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

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setLineMargin(@MARGINLEFT int lineMargin) {
        this.lineMargin = lineMargin;
    }

    public void setSelectListener(MultipleSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 多选回调
     */
    public interface MultipleSelectListener {
        /**
         * Empty defaults let a listener implement only one callback, and this adapter always
         * passes success as true.
         */
        default void onItemSelected(BaseViewHolder2 holder, int position, boolean success) {
        }

        default void onAllDeselected() {
        }
    }
}
