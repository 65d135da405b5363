/*
 * Lists either the groups the user created or the groups they joined, picked by an int fragment
 * argument, with every group held open. The host activity pushes both lists through
 * onGroupsLoaded, and the fragment keeps only the list for its mode. The lifecycle runs in order:
 * onCreate reads the mode, onCreateView resolves the views, and onActivityCreated attaches the
 * adapter and subscribes to the activity. refreshGroups then fills the groups list, expands every
 * group and picks between the list and the empty view. The subscription is dropped in
 * onDestroyView, and layout, view and string IDs come from AppResources9.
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

import taurus.AppResources9;
import taurus.ConversationGroup;
import taurus.GroupAdapter;
import taurus.TraceUtil;

public class ModularMineGroupConversationFragmentV2 extends DingtalkBaseFragment implements ModularMineGroupConversationActivity.OnGroupsLoadedListener{
	public static final String TAG = ModularMineGroupConversationFragmentV2.class.getSimpleName();

	/**
	 * Set once in onCreate from the arguments; it decides both the empty-state text and which list
	 * onGroupsLoaded keeps.
	 */
	private MODE mode;

	/**
	 * all con groups
	 */
	private List<ConversationGroup> groups = new ArrayList<>();
	/**
	 * Progress view that is visible until a refresh reaches the UI; refreshGroups hides it
	 * whatever the result.
	 */
	private View progressView;
	private ExpandableListView groupList;
	private RimetListEmptyView emptyView;
	/**
	 * Built in setupAdapter, before this fragment subscribes for callbacks, so refreshGroups can
	 * rely on it.
	 */
	private GroupAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bundle.getInt returns 0 for an absent key, which maps to CREATE; unknown values such as
		// 2 become JOIN.
		mode = MODE.fromValue(getArguments().getInt("intent_key_group_mode"));
	}

	@Override
	public int getLayoutId() {
		return AppResources9.LayoutIds.fragment_new_group_conversation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		// Runs after the base call because it searches mFragmentView for the list, progress and
		// empty views.
		initViews();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is set up before the subscription, because the activity may call back with
		// groups as soon as it is registered.
		setupAdapter();
		bindListeners();
	}

	private void initViews() {
		progressView = mFragmentView.findViewById(AppResources9.IdResources.rl_progress);
		groupList = (ExpandableListView) mFragmentView.findViewById(AppResources9.IdResources.group_list);
		emptyView = (RimetListEmptyView) mFragmentView.findViewById(AppResources9.IdResources.list_empty_view);
	}

	private void setupAdapter() {
		adapter = new GroupAdapter(getActivity());
		groupList.setAdapter(adapter);
		// Starts the adapter on the shared list, which stays empty until the first onGroupsLoaded.
		adapter.setGroups(groups);
		emptyView.setEmptyIconFontResource(AppResources9.StringIds.icon_group_fill);
		if (mode == MODE.CREATE) {
			emptyView.setEmptyTextContent(AppResources9.StringIds.dt_contact_group_empty_create);
		} else {
			emptyView.setEmptyTextContent(AppResources9.StringIds.dt_contact_group_empty_join);
		}
		// The empty view's action button is hidden; only the icon and the mode-specific text are
		// shown.
		emptyView.findViewById(AppResources9.IdResources.btn_empty_action).setVisibility(View.GONE);
	}

	private void bindListeners() {
		groupList.setOnGroupCollapseListener(null);
		// Consume group clicks so groups stay expanded
		groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming the click stops ExpandableListView from toggling the group, so groups
				// stay as refreshGroups left them.
				return true;
			}
		});

		// Only this activity type delivers groups; under another host the fragment never leaves
		// its loading state.
		if (getActivity() instanceof ModularMineGroupConversationActivity) {
			((ModularMineGroupConversationActivity) getActivity()).addOnGroupsLoadedListener(this);
		}
	}

	private void refreshGroups(List<ConversationGroup> datas) {
		// The list is replaced even when the fragment is detached, so a null or empty input still
		// clears old data.
		groups.clear();
		if (datas != null && !datas.isEmpty()) {
			groups.addAll(datas);
		}

		// The UI updates are skipped while detached; the stored groups are kept.
		if (!isAdded()) {
			return;
		}
		adapter.setGroups(groups);

		// Each index is expanded; 2 groups expand positions 0 and 1.
		for (int i = 0; i < groups.size(); i++) {
			groupList.expandGroup(i);
		}

		// Non-empty data shows the list; otherwise the list is given emptyView to display in its
		// place.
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
		// CREATE keeps createGroups and JOIN keeps joinGroups, and the other list is ignored.
		if (mode == MODE.CREATE) {
			refreshGroups(createGroups);
		} else if (mode == MODE.JOIN) {
			refreshGroups(joinGroups);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Undoes the subscription from bindListeners under the same host-type check.
		if (getActivity() instanceof ModularMineGroupConversationActivity) {
			((ModularMineGroupConversationActivity) getActivity()).removeOnGroupsLoadedListener(this);
		}
	}

	/**
	 * The int value is what goes under the "intent_key_group_mode" argument.
	 */
	public static enum MODE {
		CREATE(0), JOIN(1);
		private int value;
		private MODE(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * 0 gives CREATE and 1 gives JOIN; every other int defaults to JOIN.
		 */
		public static MODE fromValue(int value) {
			switch (value) {
				case 0: return CREATE;
				case 1: return JOIN;
				default: return JOIN;
			}
		}
	}

}
