package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.mygroup.ModularMineGroupConversationFragmentV2;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.ConversationGroup;
import taurus.FragmentSwitcher;
import taurus.R;
import taurus.TraceUtil;

/**
 * The "my groups" page: the group conversations the user created and the ones they joined, each
 * in a tab holding a ModularMineGroupConversationFragmentV2. The groups are loaded once here and
 * handed to the fragments through OnGroupsLoadedListener.
 */
public class ModularMineGroupConversationActivity extends IMBaseActivity {

    /** Told each time the groups are loaded, split into created and joined ones. */
    public interface OnGroupsLoadedListener {
        void onGroupsLoaded(List<ConversationGroup> createGroups, List<ConversationGroup> joinGroups);
    }

    private static final String TAG = "ModularMineGroupConversationActivity";

    private final List<OnGroupsLoadedListener> listeners = new ArrayList<>();
    /** The last loaded lists, handed to a listener that registers after the load; null before. */
    private List<ConversationGroup> createGroups;
    private List<ConversationGroup> joinGroups;

    private FragmentSwitcher fragmentSwitcher;
    private final ModularMineGroupConversationFragmentV2[] fragments = new ModularMineGroupConversationFragmentV2[2];
    private final TextView[] tabs = new TextView[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int containerId = View.generateViewId();
        setContentView(buildContentView(containerId));
        if (mActionBar != null) {
            mActionBar.setTitle(AppResources9.StringIds.my_group_conversation);
        }
        fragmentSwitcher = new FragmentSwitcher(this, containerId);
        // A missing mode extra shows the created groups first.
        showTab(getIntent().getIntExtra("intent_key_group_mode", 0) == 1 ? 1 : 0);
        loadGroups();
    }

    private View buildContentView(int containerId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        int[] labels = {R.string.mine_group_tab_create, R.string.mine_group_tab_join};
        int padding = ActivityUtils.dp2px(this, 12.0f);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabs[i] = tab;
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** Shows the created (0) or joined (1) tab, making its fragment on first use. */
    private void showTab(int index) {
        if (fragments[index] == null) {
            ModularMineGroupConversationFragmentV2 fragment = new ModularMineGroupConversationFragmentV2();
            Bundle args = new Bundle();
            args.putInt("intent_key_group_mode", index == 0
                    ? ModularMineGroupConversationFragmentV2.MODE.CREATE.getValue()
                    : ModularMineGroupConversationFragmentV2.MODE.JOIN.getValue());
            fragment.setArguments(args);
            fragments[index] = fragment;
        }
        fragmentSwitcher.showFragment("mine_group_" + index, fragments[index]);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setAlpha(i == index ? 1.0f : 0.5f);
        }
    }

    /**
     * Reads the local group conversations: the ones the current user owns are the created groups,
     * the others the joined ones.
     */
    private void loadGroups() {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            onGroupsLoaded(Collections.<Conversation>emptyList());
            return;
        }
        service.listLocalGroupConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> data) {
                onGroupsLoaded(data);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", TAG, "load groups failed, code=" + code + ", reason=" + reason);
                onGroupsLoaded(Collections.<Conversation>emptyList());
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        }, Integer.MAX_VALUE);
    }

    private void onGroupsLoaded(List<Conversation> conversations) {
        long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        List<Conversation> created = new ArrayList<>();
        List<Conversation> joined = new ArrayList<>();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
                    continue;
                }
                if (conversation.getOwnerId() == uid) {
                    created.add(conversation);
                } else {
                    joined.add(conversation);
                }
            }
        }
        final List<ConversationGroup> createList = toGroups(getString(R.string.mine_group_tab_create), created);
        final List<ConversationGroup> joinList = toGroups(getString(R.string.mine_group_tab_join), joined);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                createGroups = createList;
                joinGroups = joinList;
                for (OnGroupsLoadedListener listener : new ArrayList<>(listeners)) {
                    listener.onGroupsLoaded(createGroups, joinGroups);
                }
            }
        });
    }

    /** One section of the conversations, or none when there are no conversations. */
    private static List<ConversationGroup> toGroups(String title, List<Conversation> conversations) {
        List<ConversationGroup> groups = new ArrayList<>();
        if (!conversations.isEmpty()) {
            groups.add(new ConversationGroup(title, conversations));
        }
        return groups;
    }

    /** Registers the listener; once the groups are loaded, it is told them at once. */
    public void addOnGroupsLoadedListener(OnGroupsLoadedListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (createGroups != null) {
            listener.onGroupsLoaded(createGroups, joinGroups);
        }
    }

    public void removeOnGroupsLoadedListener(OnGroupsLoadedListener listener) {
        listeners.remove(listener);
    }
}
