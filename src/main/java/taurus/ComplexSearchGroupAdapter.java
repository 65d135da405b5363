/*
 * Lists group-chat hits from a search and, when publicGroupSearchEnabled is set, adds an entry
 * that opens a public-group search for the current keyword. setSearchResults keeps only models
 * that carry a group list. With the flag on and nothing found, it adds one placeholder model so
 * the entry still has a row to sit in. bindGroupViewHolder decides per row whether to show the
 * section label, the divider and the lazily inflated public-search view, and it either shows the
 * group or hides that part for the placeholder. Taps on a group go to the base class's
 * onItemClick; taps on the entry open SearchService.
 */
package taurus;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.widget.SearchGroupItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:搜索结果列表-群聊
 */
public class ComplexSearchGroupAdapter extends SearchComplexSearchResultBaseAdapter {
    public ComplexSearchGroupAdapter(List list) {
        super(list);
    }

    /**
     * Read by both setSearchResults and bindGroupViewHolder, so set it before results are
     * supplied. Changing it later only affects rows bound afterwards, not the placeholder decision
     * already made.
     */
    public boolean publicGroupSearchEnabled = false;

    @Override
    public void setSearchResults(List list) {
        // A null list does nothing; otherwise items are cleared and refilled with only the models
        // that have a group list, in input order.
        if (list != null) {
            if (this.items == null) this.items = new ArrayList<>(list.size());
            else items.clear();
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getGroupList() != null) {
                    items.add(model);
                }
            }
            if (publicGroupSearchEnabled) {
                // The placeholder carries a null group list, which bindGroupViewHolder reads as a
                // row with no group to show. That leaves the row for the public-search entry when
                // it counts as the section end.
                if (items.size() == 0) {
                    SearchComplexModel model = new SearchComplexModel((GroupList) null);
                    items.add(model);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createGroupViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((GroupViewHolder) holder, position);
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_group_item, null);
        return new GroupViewHolder(view);
    }

    public void bindGroupViewHolder(GroupViewHolder viewHolder, final int position) {
        final SearchComplexModel m = (SearchComplexModel) this.items.get(position);
        // A ViewStub can be inflated only once, so the label view is cached on the holder.
        if (viewHolder.labelView == null) {
            viewHolder.labelView = viewHolder.labelStub.inflate();
        }
        viewHolder.labelView.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
        // The divider and public-search entry go only on the row the base class reports as the
        // section end. Every other row hides both, which also clears them from holders recycled
        // from an end row.
        if (publicGroupSearchEnabled && isSectionEnd(position)) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            if (viewHolder.publicSearchView == null) {
                viewHolder.publicSearchView = viewHolder.publicSearchStub.inflate();
            }
            viewHolder.publicSearchView.setVisibility(isSectionEnd(position) ? View.VISIBLE : View.GONE);
            TextView text = viewHolder.publicSearchView.findViewById(R.id.title_search_public_group);
            // The localized format string takes the keyword as its argument, and highlightKeyword
            // then colors the last keyword-length characters of the result.
            text.setText(highlightKeyword(String.format(AppContext2.getContext().getString(R.string.contact_complex_search_public_group), keyword), keyword));
            viewHolder.publicSearchView.setOnClickListener(this::onPublicGroupSearchClick);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
            if (viewHolder.publicSearchView != null) viewHolder.publicSearchView.setVisibility(View.GONE);
        }
        // Placeholder rows (null group list) hide the group view and the divider, so only the
        // label and the public-search entry can stay visible.
        if (m.getGroupList() != null) {
            viewHolder.groupItemView.setVisibility(View.VISIBLE);
            viewHolder.groupItemView.setData(m.getGroupList());
            viewHolder.groupItemView.setOnClickListener(view -> this.onGroupItemClick(position, m, view));
        } else {
            viewHolder.groupItemView.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }
    }

    private void onPublicGroupSearchClick(View view) {
        // If the search service can't be obtained, the tap does nothing.
        final SearchService searchService = TaurusSdk.getService(SearchService.class);
        if (searchService == null) return;
        final Bundle paramBundle = new Bundle();
        // The bundle gives the opened search its category and the query. keyword is the inherited
        // field that also feeds the entry's title.
        paramBundle.putSerializable("category_type", SearchCategoryType.PublicGroup);
        paramBundle.putString("keyword", keyword);
        searchService.openSearch(AppContext2.getContext(), paramBundle);
    }

    private void onGroupItemClick(int position, SearchComplexModel model, View view) {
        this.onItemClick(view, position, model);
    }

    /**
     * Shared with ComplexSearchGroupListAdapter and ComplexSearchMixedAdapter. The views behind
     * labelStub, moreStub and publicSearchStub start null and are inflated on demand, and
     * moreInfoText is filled only by the mixed adapter.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        ViewStub labelStub, moreStub, publicSearchStub;
        SearchGroupItemView groupItemView;
        View labelView, moreView;
        TextView moreInfoText;
        View publicSearchView;
        View dividerView;

        GroupViewHolder(View itemView) {
            super(itemView);
            this.labelStub = itemView.findViewById(R.id.contact_complex_search_group_label_view_stub);
            this.moreStub = itemView.findViewById(R.id.contact_complex_search_group_more_view_stub);
            this.publicSearchStub = itemView.findViewById(R.id.contact_complex_search_group_search_public);
            this.dividerView = itemView.findViewById(R.id.contact_complex_search_group_divider);
            this.groupItemView = itemView.findViewById(R.id.contact_complex_search_group_view);
        }
    }

    /**
     * 将keyword加蓝
     */
    protected SpannableStringBuilder highlightKeyword(String title, String keyword) {
        // Returns null when either string is empty. The span assumes the keyword ends the title:
        // for a 12-character title and a 3-character keyword, index is 9 and characters 9 to 12
        // turn blue. If the keyword is longer than the title, index is negative and the text comes
        // back uncolored.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(keyword)) return null;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(title);
        int index = title.length() - keyword.length();
        if (index >= 0) {
            ForegroundColorSpan blue = new ForegroundColorSpan(AppContext2.getContext().getResources().getColor(R.color.taurusColorBlue));
            builder.setSpan(blue, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
