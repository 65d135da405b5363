/*
 * Shows either the conversation groups the user created or the ones they joined, in a list where
 * every group stays expanded. The host activity supplies the data. onCreate reads the mode from
 * the fragment arguments. onCreateView looks up the child views after the base class call, and
 * onActivityCreated builds the adapter before registering for group callbacks. onGroupsLoaded
 * passes the list that matches the mode to refreshGroups, which copies it into the shared groups
 * list and then updates the list, the progress view and the empty view. onDestroyView removes the
 * registration that bindListeners added.
 */
package com.alibaba.android.dingtalkim.mygroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity;

import java.util.ArrayList;
import java.util.List;

import taurus.ConversationGroup;
import taurus.GroupAdapter;
import taurus.ResourceIds;
import taurus.TraceUtil;

public class MineGroupConversationFragmentV2 extends DingtalkBaseFragment implements ModularMineGroupConversationActivity.OnGroupsLoadedListener{
	public static final String TAG = MineGroupConversationFragmentV2.class.getSimpleName();

	/**
	 * mode type for current fragment
	 */
	private MODE mode;

	/**
	 * all con groups
	 */
	private final List<ConversationGroup> groups = new ArrayList<>();
	/**
	 * Loading indicator; refreshGroups hides it on every refresh that reaches the UI, whether or
	 * not any groups arrived.
	 */
	private View progressView;
	private ExpandableListView groupList;
	private RimetListEmptyView emptyView;
	/**
	 * Created in setupAdapter, which runs before bindListeners registers the callback, so the
	 * adapter exists before the activity can deliver groups.
	 */
	private GroupAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing key reads as 0 and so gives CREATE; any value other than 0 or 1 falls through
		// fromValue to JOIN.
		mode = MODE.fromValue(getArguments().getInt("intent_key_group_mode"));
	}

	@Override
	public int getLayoutId() {
		return ResourceIds.LayoutIds.fragment_new_group_conversation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews reads mFragmentView, so it must run after the base onCreateView call.
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: the adapter must exist before bindListeners registers for callbacks that
		// call refreshGroups.
		setupAdapter();
		bindListeners();
	}

	private void initViews() {
		progressView = mFragmentView.findViewById(ResourceIds.IdRes.rl_progress);
		groupList = (ExpandableListView) mFragmentView.findViewById(ResourceIds.IdRes.group_list);
		emptyView = (RimetListEmptyView) mFragmentView.findViewById(ResourceIds.IdRes.list_empty_view);
	}

	private void setupAdapter() {
		adapter = new GroupAdapter(getActivity());
		groupList.setAdapter(adapter);
		// The adapter starts with the still-empty groups list until the first onGroupsLoaded
		// arrives.
		adapter.setGroups(groups);
		emptyView.setEmptyIconFontResource(ResourceIds.AltStringIds.icon_group_fill);
		// The empty-state text follows the mode, and the empty view's action button is hidden
		// because this screen offers no action.
		if (mode == MODE.CREATE) {
			emptyView.setEmptyTextContent(ResourceIds.AltStringIds.dt_contact_group_empty_create);
		} else {
			emptyView.setEmptyTextContent(ResourceIds.AltStringIds.dt_contact_group_empty_join);
		}
		emptyView.findViewById(ResourceIds.IdRes.btn_empty_action).setVisibility(View.GONE);
	}

	private void bindListeners() {
		groupList.setOnGroupCollapseListener(null);
		// Consume group clicks so groups stay expanded
		groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the list never collapses a group that
				// refreshGroups expanded.
				return true;
			}
		});

		// With any other host activity nothing registers, no groups ever arrive, and the progress
		// view stays up.
		if (getActivity() instanceof ModularMineGroupConversationActivity) {
			((ModularMineGroupConversationActivity) getActivity()).addOnGroupsLoadedListener(this);
		}
	}

	private void refreshGroups(List<ConversationGroup> datas) {
		// The copy is made even while detached, so the latest data is held; null or empty input
		// leaves groups empty.
		groups.clear();
		if (datas != null && !datas.isEmpty()) {
			groups.addAll(datas);
		}

		// When not attached, only the data is stored, and the view and adapter are not touched.
		if (!isAdded()) {
			return;
		}
		adapter.setGroups(groups);

		// Expands each group by index; for example, 3 groups expand positions 0, 1 and 2.
		for (int i = 0; i < groups.size(); i++) {
			groupList.expandGroup(i);
		}

		// A non-empty adapter shows the list; an empty one hands emptyView to the list, so the
		// list displays the mode-specific empty message.
		if (!adapter.isEmpty()) {
			groupList.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		} else {
			progressView.setVisibility(View.GONE);
			groupList.setEmptyView(emptyView);
		}

		TraceUtil.recordTrace("im", DingtalkBaseConsts.TRACE_TAG, "load gp sz="+groups.size());
	}

	@Override
	public void onGroupsLoaded(List<ConversationGroup> createGroups, List<ConversationGroup> joinGroups) {
		// mode is set in onCreate and fromValue never returns null, so one of these branches
		// normally runs.
		if (mode == MODE.CREATE) {
			refreshGroups(createGroups);
		} else if (mode == MODE.JOIN) {
			refreshGroups(joinGroups);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Mirrors the instanceof check in bindListeners so that only a listener that was added is
		// removed.
		if (getActivity() instanceof ModularMineGroupConversationActivity) {
			((ModularMineGroupConversationActivity) getActivity()).removeOnGroupsLoadedListener(this);
		}
	}

	/**
	 * The int values are what callers put under the "intent_key_group_mode" argument.
	 */
	public static enum MODE {
		CREATE(0), JOIN(1);
		private final int value;
		private MODE(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * Maps 0 to CREATE and 1 to JOIN; any other value, such as 5 or -1, also becomes JOIN.
		 */
		static MODE fromValue(int value) {
			switch (value) {
				case 0: return CREATE;
				case 1: return JOIN;
				default: return JOIN;
			}
		}
	}

}
