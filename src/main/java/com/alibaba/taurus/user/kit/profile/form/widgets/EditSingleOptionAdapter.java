/*
 * RecyclerView adapter that shows options as title rows, with a check icon on each option whose
 * check flag is set. setOptions replaces the adapter's own copy of the list and rebinds every row.
 * Taps go to the listener with the option and its position. The adapter does not move the mark
 * itself, so the icon changes only when updated flags are bound again.
 */
package com.alibaba.taurus.user.kit.profile.form.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.user.interfaze.bean.OptionValues;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds;

public class EditSingleOptionAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<OptionValues> options;

    private OptionClickListener optionClickListener;

    public EditSingleOptionAdapter(Context context) {
        this.context = context;
        options = new ArrayList<>();
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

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
        // The cast holds because onCreateViewHolder always creates a SingleOptionViewHolder.
        bindOptionViewHolder((SingleOptionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void bindOptionViewHolder(SingleOptionViewHolder holder, int position) {
        holder.bind(position);
    }

    public SingleOptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.layout.dynamic_item_single_option, parent, false);
        return new EditSingleOptionAdapter.SingleOptionViewHolder(itemView);
    }

    class SingleOptionViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private IconFontImageView checkedIcon;

        SingleOptionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ResourceIds.id.title);
            checkedIcon = itemView.findViewById(ResourceIds.id.iv_checked);
        }

        public void bind(int index) {
            OptionValues optionItem = options.get(index);
            title.setText(optionItem.text);
            // Hiding first matters for recycled rows: a holder that showed the icon for a checked
            // option must lose it when bound to an unchecked one.
            checkedIcon.setVisibility(View.GONE);
            if(optionItem.check) {
                checkedIcon.setVisibility(View.VISIBLE);
            }
            // The position captured at bind time is passed unchanged to the listener.
            itemView.setOnClickListener(v -> onItemClick(optionItem, index, v));
        }

        /**
         * Does nothing when no listener is set; the view argument is not used.
         */
        private void onItemClick(OptionValues optionItem, int index, View v) {
            if (optionClickListener != null) {
                optionClickListener.onOptionClick(optionItem, index);
            }
        }

    }


    public interface OptionClickListener {

        void onOptionClick(OptionValues option, int position);

    }
}
