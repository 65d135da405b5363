/*
 * Shows ding types in a RecyclerView and tracks a single selected position. Each row is a
 * DingTypeWidget bound to a model's name, description and level, and a row is marked selected when
 * its position equals selectedPosition. Clicking an enabled model moves the selection and then
 * calls the registered listener; a disabled model shows its disabledTip toast and changes nothing.
 * setClickable and setOnItemClickListener take effect through later binds and clicks, since
 * neither refreshes the list.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.ding.components.crateding.model.DingTypeModel;
import com.alibaba.taurus.im.ding.components.crateding.widget.DingTypeWidget;

import java.util.List;

public class DingTypeAdapter extends RecyclerView.Adapter {

    private List<DingTypeModel> models;

    /**
     * Selection starts at the first row even before any click.
     */
    private int selectedPosition = 0;
    private boolean clickable = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Default constructor.
     *
     * @param models the list of {@link DingTypeModel}s
     */
    public DingTypeAdapter(List<DingTypeModel> models) {
        this.models = models;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        DingTypeWidget ding = new DingTypeWidget(parent.getContext());
        return new ItemHolder(ding);
    }

    public void bindItem(final ItemHolder holder, final int position) {
        final DingTypeModel model = models.get(position);
        // clickable both tells the widget whether it can be clicked and decides whether a click
        // listener is attached on this bind.
        holder.widget.canClick(clickable);
        holder.widget.setData(model.name, model.description, model.level);
        if (clickable) {
            holder.widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time, so a click reports the row index
                    // from the last bind.
                    onItemClicked(model, position, holder, v);
                }
            });
        }
        holder.widget.setSelected(selectedPosition == position);
    }

    //点击事件
    private void onItemClicked(final DingTypeModel model, int position, final ItemHolder holder, View v) {
        if (!model.enabled) {
            ToastUtil.showToast(TaurusManager.getApplication(), model.disabledTip);
            return;
        }
        // The selection is updated before the listener runs, so the listener already sees the new
        // highlighted row.
        setSelectedPosition(position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.widget, position, model);
        }
    }

    /**
     * 设置数据
     */
    public void setModels(List<DingTypeModel> list) {
        this.models = list;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions keep the old selection but still refresh every row. For example,
        // with 3 items, setSelectedPosition(5) keeps position 0 and rebinds all three.
        if (position >= 0 && position < getItemCount()) {
            this.selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * To get the total number of data.
     */
    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return models == null ? 0 : models.size();
    }

    /**
     * Holder class.
     *
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        DingTypeWidget widget;

        public ItemHolder(View itemView) {
            super(itemView);
            // The cast holds because createItemHolder always passes a DingTypeWidget as the item
            // view.
            widget = (DingTypeWidget) itemView;
        }

    }

    /**
     * Click listener of item.
     *
     */
    public interface OnItemClickListener2 {
        void onItemClick(DingTypeWidget view, int position, DingTypeModel model);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    private OnItemClickListener2 itemClickListener;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
