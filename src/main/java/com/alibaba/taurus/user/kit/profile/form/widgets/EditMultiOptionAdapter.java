/*
 * RecyclerView adapter that shows options as checkbox rows and reports row taps to a listener. It
 * keeps its own list, which setOptions replaces in full before rebinding every row. The adapter
 * never changes an option's check flag itself, so a row shows a new state only after the data
 * changes and the row is bound again.
 */
package com.alibaba.taurus.user.kit.profile.form.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.user.interfaze.bean.OptionValues;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds;

public class EditMultiOptionAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<OptionValues> options;

    private OptionClickListener optionClickListener;

    public EditMultiOptionAdapter(Context context) {
        this.context = context;
        options = new ArrayList<>();
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list
     * appear only after another setOptions call.
     */
    public void setOptions(List<OptionValues> options) {
        this.options.clear();
        this.options.addAll(options);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type, whatever the
        // viewType.
        bindOptionViewHolder((MultiOptionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void bindOptionViewHolder(MultiOptionViewHolder holder, int position) {
        holder.bind(position);
    }

    public MultiOptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.layout.dynamic_item_multi_option, parent, false);
        return new EditMultiOptionAdapter.MultiOptionViewHolder(itemView);
    }


    class MultiOptionViewHolder extends RecyclerView.ViewHolder {

        private AppCompatCheckBox checkBox;

        MultiOptionViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(ResourceIds.id.checkbox);
        }

        public void bind(int index) {
            OptionValues checkBoxItem = options.get(index);

            // Set on every bind so a recycled row never keeps the checked state of the option it
            // showed before.
            checkBox.setChecked(checkBoxItem.check);
            checkBox.setText(checkBoxItem.text);

            // The whole row takes the tap. The listener field is read when the tap happens, so a
            // listener set after binding still receives it.
            itemView.setOnClickListener(v -> onItemClick(checkBoxItem, index, v));
        }

        private void onItemClick(OptionValues checkBoxItem, int index, View v) {
            if (optionClickListener != null) {
                optionClickListener.onOptionClick(checkBoxItem, index);
            }
        }

    }


    public interface OptionClickListener {

        void onOptionClick(OptionValues option, int position);

    }
}
