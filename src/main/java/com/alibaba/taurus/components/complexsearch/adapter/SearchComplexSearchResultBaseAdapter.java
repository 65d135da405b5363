package com.alibaba.taurus.components.complexsearch.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.taurus.components.complexsearch.SearchComplexSearchView;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.widget.SearchStaffItemNewView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import taurus.TraceFacade;

/**
 * The base of the search result lists: the results (items) for the current keyword, one view
 * type per kind of result, section starts, keyword highlighting, and taps handed to the contact
 * search listener.
 */
public abstract class SearchComplexSearchResultBaseAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** The colour keywords are highlighted in. */
    private static final int HIGHLIGHT_COLOR = 0xFF3296FA;

    protected List<SearchComplexModel> items;
    protected String keyword;
    protected String sessionId;
    private SearchComplexSearchView.OnContactSearchListener onContactSearchListener;
    protected SearchComplexSearchStaffResultAdapter.OnStaffOperateListener staffListener;

    public SearchComplexSearchResultBaseAdapter(List<SearchComplexModel> list) {
        setSearchResults(list);
    }

    /** Takes the results to show; subclasses keep the kinds they list. */
    public abstract void setSearchResults(List<SearchComplexModel> list);

    /** Shows new results. */
    public void setItems(List<SearchComplexModel> list) {
        setSearchResults(list);
        notifyDataSetChanged();
    }

    /** Shows the results of a search for keyword. */
    public void setData(String keyword, List<SearchComplexModel> list) {
        this.keyword = keyword;
        setItems(list);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOnContactSearchListener(SearchComplexSearchView.OnContactSearchListener listener) {
        this.onContactSearchListener = listener;
    }

    public void setOnStaffOperateListener(SearchComplexSearchStaffResultAdapter.OnStaffOperateListener listener) {
        this.staffListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** The kind of the result (1 staff, 2 group, 3 organization, 4 chat record, ...). */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getSearchTeamType();
    }

    /** Whether the result at position is the first of its kind, where the section label goes. */
    protected boolean isSectionStart(int position) {
        return position == 0 || getItemViewType(position) != getItemViewType(position - 1);
    }

    /** Whether the result at position is the last of its kind. */
    protected boolean isSectionEnd(int position) {
        return position == getItemCount() - 1 || getItemViewType(position) != getItemViewType(position + 1);
    }

    /** A tap on a result: the contact search listener gets it. */
    protected void onItemClick(View view, int position, SearchComplexModel model) {
        if (onContactSearchListener != null) {
            onContactSearchListener.onContactSearch(view, model);
        }
    }

    /**
     * A tap on a result of the mixed (All) list: with trace set, the click is reported with the
     * keyword, the session and the row's place in its section, then the listener gets it.
     */
    protected void dispatchItemClick(View view, boolean trace, int position, SearchComplexModel model) {
        if (trace) {
            HashMap<String, String> properties = new HashMap<>();
            if (!TextUtils.isEmpty(keyword)) {
                properties.put("keyword", keyword);
            }
            properties.put("clickType", "1");
            properties.put("typePosition", String.valueOf(model.getTypePosition()));
            properties.put("position", String.valueOf(position));
            properties.put("sessionId", sessionId);
            TraceFacade.trackCustomEvent("search_result", "searchResultClick_all", properties);
        }
        onItemClick(view, position, model);
    }

    /** Shows the staff of a result in a staff row, extra fields folded. */
    protected void bindStaffView(SearchStaffItemNewView staffItemView, SearchComplexModel model) {
        staffItemView.setData(model.getStaff(), false);
    }

    /** text with every case-insensitive occurrence of keyword coloured. */
    protected CharSequence highlightKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
        int start = lowerText.indexOf(lowerKeyword);
        while (start >= 0) {
            int end = start + lowerKeyword.length();
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerKeyword, end);
        }
        return spannable;
    }

    /** The row of a separator between result sections. */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
