// Stand-in for the taopai SDK's music category grid adapter (outside SDK): one cell a category;
// a click reports the category to the listener.
package com.taobao.taopai.business.music2.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.CategoryHolder> {
    private final List<MusicCategoryModel.CategoryInfo> data = new ArrayList<>();
    private OnCategorySelectListener selectedListener;

    public void setSelectedListener(OnCategorySelectListener listener) {
        this.selectedListener = listener;
    }

    public void updateData(List<MusicCategoryModel.CategoryInfo> categories) {
        data.clear();
        if (categories != null) {
            data.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
            parent.getResources().getDisplayMetrics());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        cell.setTextColor(0xFFFFFFFF);
        cell.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.tp_music_category_background));
        return new CategoryHolder(cell);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        MusicCategoryModel.CategoryInfo info = data.get(position);
        holder.name.setText(info.name);
        holder.name.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (selectedListener != null && pos != RecyclerView.NO_POSITION) {
                selectedListener.categorySelected(pos, data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CategoryHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
