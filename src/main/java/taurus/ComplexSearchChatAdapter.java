/*
 * Shows only the chat-record hits of a search result, as a list with one row layout.
 * setSearchResults filters the incoming models into the inherited items list. onCreateViewHolder
 * always inflates the chat row. bindChatViewHolder fills a ChatViewHolder from the model at that
 * position and routes taps to the base class's onItemClick. The section label is inflated but kept
 * hidden, and the more stub is never inflated here.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.widget.SearchChatItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:搜索结果列表，消息记录
 */
public class ComplexSearchChatAdapter extends SearchComplexSearchResultBaseAdapter {

    public ComplexSearchChatAdapter(List list) {
        super(list);
    }

    @Override
    public void setSearchResults(List list) {
        // A null list does nothing and leaves the current items as they are. Otherwise the
        // existing list is cleared and refilled, and any element that is not a SearchComplexModel
        // fails the cast.
        if (list != null) {
            if (this.items == null) this.items = new ArrayList<>(list.size());
            else items.clear();
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                // Models without a chat record are dropped, so positions count only chat hits: for
                // input [staff, chat, group, chat], items becomes the two chat models at 0 and 1.
                if (model.getChatRecordModel() != null) {
                    items.add(model);
                }
            }
        }
    }

    /**
     * Whatever type the base class reports, onCreateViewHolder ignores it and always builds a chat
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createChatViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder never builds any other holder type.
        bindChatViewHolder((ChatViewHolder) holder, position);
    }

    public ChatViewHolder createChatViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_chat_item, null);
        return new ChatViewHolder(view);
    }

    public void bindChatViewHolder(ChatViewHolder viewHolder, final int position) {
        final SearchComplexModel m = (SearchComplexModel) this.items.get(position);
        // A ViewStub can be inflated only once, so the inflated label is cached on the holder and
        // reused when the holder is recycled.
        if (viewHolder.labelView == null) {
            viewHolder.labelView = viewHolder.labelStub.inflate();
        }
        viewHolder.labelView.setVisibility(View.GONE);
        viewHolder.chatItemView.setData(m.getChatRecordModel());
        // The lambda captures this bind's position and model; a later bind of the same holder
        // replaces it.
        viewHolder.chatItemView.setOnClickListener(view -> this.onChatItemClick(position, m, view));
    }

    private void onChatItemClick(int position, SearchComplexModel model, View view) {
        this.onItemClick(view, position, model);
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        ViewStub labelStub, moreStub;
        SearchChatItemView chatItemView;
        View labelView, moreView;

        ChatViewHolder(View itemView) {
            super(itemView);
            this.labelStub = itemView.findViewById(R.id.complex_search_chat_label_view_stub);
            this.moreStub = itemView.findViewById(R.id.complex_search_chat_view_stub);
            this.chatItemView = itemView.findViewById(R.id.complex_search_chat_view);
        }
    }
}
