/*
 * Shows chat search results in a RecyclerView. Each row inflates a layout holding a date label and
 * a SearchChatItemView, binds one SearchChatRecordModel and formats the message's creation time
 * with a localized pattern. Row clicks go to an optional listener. Lists are replaced whole
 * through setItems.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.widget.SearchChatItemView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchChatAdapter extends RecyclerView.Adapter {

    private OnItemClickListener2 listener;

    private List<SearchChatRecordModel> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only SearchChatViewHolder instances.
        bindChatViewHolder((SearchChatViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    public static class SearchChatViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private SearchChatItemView chatItemView;

        SearchChatViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(AppStrings.id.tv_date);
            chatItemView = (SearchChatItemView) view.findViewById(AppStrings.id.complex_search_chat_view);
        }
    }

    public SearchChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppStrings.layout.search_view_chat_list_item, null);
        return new SearchChatViewHolder(view);
    }

    public void bindChatViewHolder(SearchChatViewHolder holder, int position) {
        SearchChatRecordModel model = items.get(position);

        // A null entry returns without binding, so the holder keeps whatever it showed before.
        if (model == null)
            return;

        holder.chatItemView.setData(model);
        // A new formatter is built on each bind from the resource pattern and the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(AppStrings.string.time_ymd), Locale.getDefault());
        // `createdAt` is boxed to a Long and formatted as epoch milliseconds.
        holder.dateView.setText(simpleDateFormat.format(Long.valueOf(model.searchResult.message.createdAt)));

        holder.itemView.setOnClickListener(view -> {
            // The listener is read at click time, so one set after binding still receives clicks.
            onItemClicked(model, view);
        });
    }

    private void onItemClicked(SearchChatRecordModel model, View view) {
        if (null != listener) {
            listener.onItemClick(view, model);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps bind from reaching `items` in that case.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<SearchChatRecordModel> items) {
        // The list is kept by reference, and the full refresh redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, SearchChatRecordModel data);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}
