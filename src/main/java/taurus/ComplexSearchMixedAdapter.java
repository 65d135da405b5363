/*
 * Builds one combined search list in which each kind of hit (staff, group, organization, chat
 * record, app) shows at most three rows, followed where needed by a "more" row that hands off to a
 * full list. setSearchResults makes one pass per kind in a fixed order, keeps the first three
 * matches, counts all of them in the per-kind fields, and puts a blank model before every section
 * except staff. getItemViewType takes the type from each model, and onCreateViewHolder maps it to
 * a row layout and holder class borrowed from the single-kind adapters. onBindViewHolder fills
 * that holder and sets label and more-row visibility from the section position and the counts. Row
 * taps go to the base class's dispatchItemClick, more-row taps go to the
 * OnMoreContactClickListener with a per-kind code, and staff action buttons go to the inherited
 * staff listener.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchStaffResultAdapter;
import com.alibaba.taurus.model.AppSearchModel;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:先显示指定数量的类型内容，其他类型显示更多
 */
public class ComplexSearchMixedAdapter extends SearchComplexSearchResultBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Totals of all matching models per kind from the last setSearchResults, not just the three
     * kept. onBindViewHolder shows a kind's more row only when its total exceeds three.
     */
    private int staffCount;
    private int groupCount;
    private int organizationCount;
    private int appCount;
    private int chatCount;

    public ComplexSearchMixedAdapter(List<SearchComplexModel> list) {
        super(list);
    }

    private OnMoreContactClickListener moreContactListener;
    /**
     * Optional totals used only for the text in more rows. When it is null, or a kind's total is
     * zero, that text is left as it was, so a recycled holder keeps its earlier label.
     */
    private SearchResultHolder2.SearchStatistics moreCounts;

    public void setMoreCounts(SearchResultHolder2.SearchStatistics moreCounts) {
        this.moreCounts = moreCounts;
    }

    @Override
    public void setSearchResults(List<SearchComplexModel> list) {
        if (list != null) {
            if (this.items == null) this.items = new ArrayList<>(list.size());
            else items.clear();
            // filter is reused for every kind and cleared before each pass, so it only ever holds
            // the current kind's first three matches.
            List<SearchComplexModel> filter = new ArrayList<>();
            // 联系人
            staffCount = 0;
            // Counts restart at zero on every call so they describe only the new results.
            groupCount = 0;
            organizationCount = 0;
            chatCount = 0;
            appCount = 0;
            // Example: six staff models give staffCount 6, but only the first three are kept,
            // tagged with typePosition 1, 2 and 3.
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getStaff() != null) {
                    staffCount++;
                    if (filter.size() < 3) {
                        model.setTypePosition(staffCount);
                        filter.add(model);
                    }
                }
            }
            // Staff rows come first with no blank model in front. If there are no staff hits, the
            // group section starts with its blank model at position 0.
            if (filter.size() > 0) {
                items.addAll(filter);
            }

            // 群聊
            filter.clear();
            // Each pass scans the whole input, so a model carrying more than one kind of data
            // appears once in each matching section.
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getGroupList() != null) {
                    groupCount++;
                    if (filter.size() < 3) {
                        model.setTypePosition(groupCount);
                        filter.add(model);
                    }
                }
            }
            if (filter.size() > 0) {
                // A blank SearchComplexModel goes in front of each later section that has hits, as
                // the row between sections. Example: 5 staff and 2 group hits give staff1, staff2,
                // staff3, blank, group1, group2.
                items.add(new SearchComplexModel());
                items.addAll(filter);
            }
            // 组织
            filter.clear();
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getOrganization() != null) {
                    organizationCount++;
                    if (filter.size() < 3) {
                        model.setTypePosition(organizationCount);
                        filter.add(model);
                    }
                }
            }
            if (filter.size() > 0) {
                items.add(new SearchComplexModel());
                items.addAll(filter);
            }
            // 消息记录
            filter.clear();
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getChatRecordModel() != null) {
                    chatCount++;
                    if (filter.size() < 3) {
                        // Chat hits are counted and capped at three like the others but get no
                        // typePosition.
                        filter.add(model);
                    }
                }
            }
            if (filter.size() > 0) {
                items.add(new SearchComplexModel());
                items.addAll(filter);
            }
            // 应用
            filter.clear();
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getAppSearchModel() != null) {
                    appCount++;
                    if (filter.size() < 3) {
                        // App hits likewise get no typePosition.
                        filter.add(model);
                    }
                }
            }
            if (filter.size() > 0) {
                items.add(new SearchComplexModel());
                items.addAll(filter);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each model reports its own type. The values must match the cases in onCreateViewHolder
        // and onBindViewHolder, and any value not listed there gets the separator row.
        return this.items.get(position).getSearchTeamType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Layouts and holders come from the single-kind adapters, so hits render the same way in
        // both. The holder built here must be the class that onBindViewHolder casts to for the
        // same type.
        if (viewType == 3) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_org_item, null);
            return new ComplexSearchOrgAdapter.OrgViewHolder(view);
        } else if (viewType == 1) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_staff_item, null);
            return new SearchComplexSearchStaffResultAdapter.StaffViewHolder(view);
        } else if (viewType == 4) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_chat_item, null);
            return new ComplexSearchChatAdapter.ChatViewHolder(view);
        } else if (viewType == 2) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_group_item, null);
            return new ComplexSearchGroupAdapter.GroupViewHolder(view);
        } else if (viewType == 6) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_app_item, null);
            return new AppViewHolder(view);
        } else {
            // separator between result sections
            final View view = new View(viewGroup.getContext());
            // Any unlisted type gets a bare View in the background color, and onBindViewHolder
            // binds nothing to it.
            view.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.taurusColorBackground));
            return new DividerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The type is read again from the model rather than from the holder, so each cast below
        // relies on the holder having been created for this position's type.
        int viewType = this.getItemViewType(position);
        final SearchComplexModel model = this.items.get(position);
        String more;
        if (viewType == 3) {
            ComplexSearchOrgAdapter.OrgViewHolder orgViewHolder = (ComplexSearchOrgAdapter.OrgViewHolder) viewHolder;
            if (orgViewHolder.labelView == null) {
                orgViewHolder.labelView = orgViewHolder.labelStub.inflate();
            }
            // Label and more stubs are inflated once per holder and cached, since a ViewStub can
            // be inflated only once; moreInfoView is looked up inside the inflated more view.
            if (orgViewHolder.moreView == null) {
                orgViewHolder.moreView = orgViewHolder.moreStub.inflate();
                orgViewHolder.moreInfoView = orgViewHolder.moreView.findViewById(R.id.moreInfo);
            }
            // The more-row text uses the external totals, while its visibility below uses this
            // adapter's local count.
            if (moreCounts != null) {
                if (moreCounts.orgCount > 0) {
                    more = AppContext2.getContext().getString(R.string.contact_complex_search_more_org);
                    orgViewHolder.moreInfoView.setText(formatMoreLabel(more, moreCounts.orgCount));
                }
            }
            orgViewHolder.labelView.setVisibility(this.isSectionStart(position) ? View.VISIBLE : View.GONE);
            // The more row shows only on the last row of the section and only when more than three
            // org hits were found. With organizationCount 5, the third org row gets it and the
            // first two don't.
            orgViewHolder.moreView.setVisibility(this.organizationCount <= 3 || !this.isSectionEnd(position) ? View.GONE : View.VISIBLE);
            orgViewHolder.orgItemView.setData(model.getOrganization());
            orgViewHolder.orgItemView.setOnClickListener(view -> onOrgItemClick(position, model, view));
            orgViewHolder.moreView.setOnClickListener(this::onOrgMoreClick);
        } else if (viewType == 1) {
            SearchComplexSearchStaffResultAdapter.StaffViewHolder staffViewHolder = (SearchComplexSearchStaffResultAdapter.StaffViewHolder) viewHolder;
            if (staffViewHolder.labelView == null) {
                staffViewHolder.labelView = staffViewHolder.labelStub.inflate();
            }
            if (staffViewHolder.moreView == null) {
                staffViewHolder.moreView = staffViewHolder.moreStub.inflate();
                staffViewHolder.moreInfoView = staffViewHolder.moreView.findViewById(R.id.moreInfo);
            }
            if (moreCounts != null) {
                if (moreCounts.staffCount > 0) {
                    more = AppContext2.getContext().getString(R.string.contact_complex_search_more_staff);
                    staffViewHolder.moreInfoView.setText(formatMoreLabel(more, moreCounts.staffCount));
                }
            }
            staffViewHolder.labelView.setVisibility(this.isSectionStart(position) ? View.VISIBLE : View.GONE);
            staffViewHolder.moreView.setVisibility(this.staffCount <= 3 || !this.isSectionEnd(position) ? View.GONE : View.VISIBLE);
            bindStaffView(staffViewHolder.staffItemView, model);
            // Action buttons on the staff row call onStaffActionClick with an action name, while a
            // tap on the row itself goes to onStaffItemClick.
            staffViewHolder.staffItemView.setOnItemClickListener((view, type) -> onStaffActionClick(model, view, type));
            staffViewHolder.staffItemView.setOnClickListener(view -> onStaffItemClick(position, model, view));
            staffViewHolder.moreView.setOnClickListener(this::onStaffMoreClick);
        } else if (viewType == 4) {
            ComplexSearchChatAdapter.ChatViewHolder chatViewHolder = (ComplexSearchChatAdapter.ChatViewHolder) viewHolder;
            if (chatViewHolder.labelView == null) {
                chatViewHolder.labelView = chatViewHolder.labelStub.inflate();
            }
            if (chatViewHolder.moreView == null) {
                // The chat more view gets no count text; only its visibility and click handler are
                // set.
                chatViewHolder.moreView = chatViewHolder.moreStub.inflate();
            }
            chatViewHolder.labelView.setVisibility(this.isSectionStart(position) ? View.VISIBLE : View.GONE);
            chatViewHolder.moreView.setVisibility(this.chatCount <= 3 || !this.isSectionEnd(position) ? View.GONE : View.VISIBLE);
            chatViewHolder.chatItemView.setData(model.getChatRecordModel());
            chatViewHolder.chatItemView.setOnClickListener(view -> onChatItemClick(position, model, view));
            chatViewHolder.moreView.setOnClickListener(this::onChatMoreClick);
        } else if (viewType == 2) {
            ComplexSearchGroupAdapter.GroupViewHolder groupViewHolder = (ComplexSearchGroupAdapter.GroupViewHolder) viewHolder;
            if (groupViewHolder.labelView == null) {
                groupViewHolder.labelView = groupViewHolder.labelStub.inflate();
            }
            if (groupViewHolder.moreView == null) {
                groupViewHolder.moreView = groupViewHolder.moreStub.inflate();
                groupViewHolder.moreInfoText = groupViewHolder.moreView.findViewById(R.id.moreInfo);
            }
            if (moreCounts != null) {
                if (moreCounts.groupCount > 0) {
                    more = AppContext2.getContext().getString(R.string.contact_complex_search_more_group);
                    groupViewHolder.moreInfoText.setText(formatMoreLabel(more, moreCounts.groupCount));
                }
            }
            groupViewHolder.labelView.setVisibility(this.isSectionStart(position) ? View.VISIBLE : View.GONE);
            groupViewHolder.moreView.setVisibility(this.groupCount <= 3 || !this.isSectionEnd(position) ? View.GONE : View.VISIBLE);
            groupViewHolder.groupItemView.setData(model.getGroupList());
            groupViewHolder.groupItemView.setOnClickListener(view -> onGroupItemClick(position, model, view));
            groupViewHolder.moreView.setOnClickListener(this::onGroupMoreClick);
        } else if (viewType == 6) {
            AppSearchModel p = model.getAppSearchModel();
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            // App rows use views found in the holder's constructor, so nothing needs inflating
            // before visibility is set.
            appViewHolder.labelView.setVisibility(this.isSectionStart(position) ? View.VISIBLE : View.GONE);
            appViewHolder.moreView.setVisibility(this.appCount <= 3 || !this.isSectionEnd(position) ? View.GONE : View.VISIBLE);
            if (moreCounts != null) {
                if (moreCounts.appCount > 0) {
                    more = AppContext2.getContext().getString(R.string.contact_complex_search_more_app);
                    appViewHolder.moreInfoView.setText(formatMoreLabel(more, moreCounts.appCount));
                }
            }
            appViewHolder.avatarView.setAvatar(NameFormatter.forAvatar(p.showName), p.logoMediaId);
            appViewHolder.nameView.setText(NameFormatter.forDisplay(p.showName));
            appViewHolder.descView.setText(p.description);
            appViewHolder.moreView.setOnClickListener(this::onAppMoreClick);
            appViewHolder.itemView.setOnClickListener(view -> onAppItemClick(position, model, view));
        }
    }

    private void onOrgItemClick(int position, SearchComplexModel model, View view) {
        // Row taps of every kind go through dispatchItemClick with true and the row's position and
        // model.
        this.dispatchItemClick(view, true, position, model);
    }

    private void onOrgMoreClick(View view) {
        if (this.moreContactListener != null) {
            // Codes passed to the listener by the more rows: 0 org, 1 staff, 2 chat, 3 group, 4
            // app.
            this.moreContactListener.onMoreContactClickListener(0);
        }
    }

    private void onStaffActionClick(SearchComplexModel model, View view, String actionType) {
        // Nothing happens without a staff listener. The action names map to operation codes 2, 0
        // and 1, and any other name is ignored.
        if (this.staffListener != null) {
            switch (actionType) {
                case "profile":
                    this.staffListener.onStaffOperate(view, model.getStaff(), 2);
                    break;
                case "phoneCall":
                    this.staffListener.onStaffOperate(view, model.getStaff(), 0);
                    break;
                case "sendMsg":
                    this.staffListener.onStaffOperate(view, model.getStaff(), 1);
                    break;
            }
        }
    }

    private void onStaffItemClick(int position, SearchComplexModel model, View view) {
        this.dispatchItemClick(view, true, position, model);
    }

    private void onStaffMoreClick(View view) {
        if (this.moreContactListener != null) {
            this.moreContactListener.onMoreContactClickListener(1);
        }
    }

    private void onChatItemClick(int position, SearchComplexModel model, View view) {
        this.dispatchItemClick(view, true, position, model);
    }

    private void onChatMoreClick(View view) {
        if (this.moreContactListener != null) {
            this.moreContactListener.onMoreContactClickListener(2);
        }
    }

    private void onGroupItemClick(int position, SearchComplexModel model, View view) {
        this.dispatchItemClick(view, true, position, model);
    }

    private void onGroupMoreClick(View view) {
        if (this.moreContactListener != null) {
            this.moreContactListener.onMoreContactClickListener(3);
        }
    }

    private void onAppMoreClick(View view) {
        if (this.moreContactListener != null) {
            this.moreContactListener.onMoreContactClickListener(4);
        }
    }

    private void onAppItemClick(int position, SearchComplexModel model, View view) {
        this.dispatchItemClick(view, true, position, model);
    }

    String formatMoreLabel(String base, int count) {
        // Examples: count 25 gives base + "(20+)", count 7 gives base + "(7)", and zero or a
        // negative count returns base unchanged.
        if (count > 20) {
            return base + "(20+)";
        } else if (count > 0) {
            return base + "(" + count + ")";
        }
        return base;
    }

    public void setOnMoreContactClickListener(OnMoreContactClickListener listener) {
        this.moreContactListener = listener;
    }

    /**
     * Receives the code of the kind whose more row was tapped, as listed at onOrgMoreClick.
     */
    public interface OnMoreContactClickListener {
        void onMoreContactClickListener(int type);
    }

    /**
     * Unlike the other holders, all views are found directly, so labelView and moreView are never
     * null and need no lazy inflation.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView avatarView;
        TextView nameView;
        TextView descView;

        View labelView, moreView;
        TextView moreInfoView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.avatar_app);
            this.nameView = itemView.findViewById(R.id.tv_app_name);
            this.descView = itemView.findViewById(R.id.tv_app_desc);
            this.labelView = itemView.findViewById(R.id.view_label_app);
            this.moreView = itemView.findViewById(R.id.view_more_app);
            this.moreInfoView = itemView.findViewById(R.id.moreInfo);
        }
    }
}
