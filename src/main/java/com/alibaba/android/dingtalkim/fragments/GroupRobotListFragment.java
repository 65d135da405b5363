/*
 * Shows a group conversation's robots as a one-row avatar grid with a count label, keeps the grid
 * in step with robot change events, and opens robot settings when the section is tapped.
 * onActivityCreated reads the conversation argument, then sets up the grid, the change receiver
 * and the adapter before any load starts. Loading takes one of two paths, fixed when the fragment
 * is built. With the cache flag on, a stored list from RobotsService is shown first, then checked
 * against a fresh list from BotModelService, and any difference is written back to the store.
 * Otherwise only BotModelService is queried.
 */
package com.alibaba.android.dingtalkim.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.WrapGridView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.receiver.ImRobotConversationReceiver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.AdsModel;
import taurus.ActivityUtils;
import taurus.BaseBotListAdapter;
import taurus.BotModelService;
import taurus.CollectionUtils;
import taurus.ContextLinkSpan;
import taurus.ConversationPermissions;
import taurus.DataCallback2;
import taurus.ImGrayConfig;
import taurus.PreferenceStore;
import taurus.ResourceIds;
import taurus.ResultCallback2;
import taurus.RobotsService;
import taurus.StringUtils;
import taurus.UserTracker;

/**
 * The whole root layout is the click target; the grid items themselves have no click handling
 * here.
 */
public class GroupRobotListFragment extends DingtalkBaseFragment implements View.OnClickListener {
    /**
     * Used both as the grid's column count and as the adapter's item limit, and mirrored by the
     * literal 7 in setupGridColumns.
     */
    private static final int NUM_COLUMNS = 7;
    private Conversation conversation;
    private TextView statusText;
    private ViewGroup progressLayout;
    private WrapGridView robotGrid;
    private TextView aboutText;
    private RelativeLayout rootLayout;
    private RobotAdapter adapter;
    private TextView groupRobotText;
    private ImRobotConversationReceiver conversationReceiver;
    private AdsView adsView;
    /**
     * Mirrors the stored guide preference and is read only when the ads view exists; true means
     * the red dot is still shown.
     */
    private boolean guideUnclicked = false;
    /**
     * Set when the settings page is opened from onClick, so onResume reloads the list once the
     * user comes back.
     */
    private boolean needsRefresh = false;
    /**
     * Read once per instance, so the cached path and the BotModelService-only path cannot switch
     * while the fragment lives.
     */
    private final boolean robotsEnabled = ImGrayConfig.isGroupSettingsBotsCacheEnabled();
    /**
     * On the cached path, the last list taken as matching the store; syncRobotList compares
     * against it and then replaces its contents.
     */
    private List<BotModelObject> robots = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = (TextView) view.findViewById(ResourceIds.id.tv_status);
        progressLayout = (ViewGroup) view.findViewById(ResourceIds.id.ll_progress);
        robotGrid = (WrapGridView) view.findViewById(ResourceIds.id.gv_robot_content);
        aboutText = (TextView) view.findViewById(ResourceIds.id.tv_about_robot);
        rootLayout = (RelativeLayout) view.findViewById(ResourceIds.id.rl_robot_root);
        groupRobotText = (TextView) view.findViewById(ResourceIds.id.tv_group_robot);
        // Kept invisible until the first load result arrives in showRobots, so no stale count text
        // shows while loading.
        statusText.setVisibility(View.INVISIBLE);
        adsView = (AdsView) view.findViewById(ResourceIds.id.iv_ads_view);
        view.findViewById(ResourceIds.id.rl_robot_root).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // Without a conversation argument the whole section is hidden, but the title, guide dot
        // and about text below are still set up.
        conversation = (Conversation) getArguments().getSerializable("group_conversation");
        if (conversation != null) {
            rootLayout.setVisibility(View.VISIBLE);
            // The receiver and adapter must exist before loading, because load callbacks call
            // showRobots, which writes into the adapter, and change events arriving mid-load go
            // through the receiver.
            setupGridColumns();
            showLoading();
            setupReceiver();
            setupAdapter();
            if (robotsEnabled) {
                loadRobotsFromServer();
            } else {
                loadRobotsFromButler();
            }
        } else {
            rootLayout.setVisibility(View.GONE);
        }
        groupRobotText.setText(ResourceIds.string.dt_intelligence_group_assistant);
        if (adsView != null) {
            // Defaults to true, so a user who has never tapped the section sees the red dot.
            guideUnclicked = PreferenceStore.getBoolean("pref_key_group_assist_guide_not_clicked", true);
            if (guideUnclicked) {
                showGuideDot(adsView, true);
            }
        }
        setupAboutText();
    }

    private void showGuideDot(AdsView adsView, boolean needShow) {
        AdsModel content = new AdsModel();
        content.setStyleType(AdsStyleType.STYLE_REDDOT.getValue());
        content.setShow(needShow);
        adsView.updateContent(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that the reload runs once per return from the
        // settings page.
        if (needsRefresh) {
            needsRefresh = false;
            refreshRobots();
        }
    }

    private void setupAdapter() {
        adapter = new RobotAdapter(getActivity());
        robotGrid.setAdapter(adapter);
        // The limit is built from NUM_COLUMNS, the same count the grid uses for its columns.
        adapter.setFilter(new BaseBotListAdapter.ItemLimit(NUM_COLUMNS));
    }

    private void setupReceiver() {
        // The receiver is bound to this conversation and unregistered in onDestroy.
        conversationReceiver = new ImRobotConversationReceiver(getActivity(), conversation) {
            @Override
            public void onRobotUpdated(BotModelObject botObj) {
                // Events can arrive after the fragment is detached, and the handlers touch views,
                // so they are dropped in that case.
                if (!GroupRobotListFragment.this.isAdded()) {
                    return;
                }
                updateRobot(botObj);
            }

            @Override
            public void onRobotAdded(BotModelObject botObj) {
                if (!GroupRobotListFragment.this.isAdded()) {
                    return;
                }
                addRobot(botObj);
            }

            @Override
            public void onRobotRemoved(BotModelObject botObj) {
                if (!GroupRobotListFragment.this.isAdded()) {
                    return;
                }
                removeRobot(botObj);
            }

            @Override
            public void onRobotUidUpdated(long robotUid) {
                // Uid-only events carry no robot object to patch the adapter with, so the whole
                // list is reloaded; refreshRobots makes its own isAdded check.
                refreshRobots();
            }

            @Override
            public void onRobotUidAdded(long robotUid) {
                refreshRobots();
            }

            @Override
            public void onRobotUidRemoved(long robotUid) {
                refreshRobots();
            }
        };
    }

    /**
     * On the cached path the current robots field is passed as the old list, so the fresh result
     * is compared against what was last stored.
     */
    private void refreshRobots() {
        if (isAdded()) {
            showLoading();
            if (robotsEnabled) {
                syncRobotList(robots);
            } else {
                loadRobotsFromButler();
            }
        }
    }

    private void addRobot(BotModelObject robotObj) {
        if (adapter != null && robotObj != null) {
            adapter.addItem(robotObj);
            // The count label and grid visibility are updated from the adapter after the item is
            // added; an update by uid leaves the count unchanged.
            updateRobotCount(adapter.getSize());
        }
    }

    private void updateRobot(BotModelObject robotObj) {
        if (adapter != null && robotObj != null) {
            adapter.replaceByBotUid(robotObj);
        }
    }

    private void removeRobot(BotModelObject robotObj) {
        // The count is refreshed only when removeItem reports that something was actually removed.
        if (adapter != null && adapter.getCount() > 0 && robotObj != null) {
            boolean hasRemoved = adapter.removeItem(robotObj);
            if (hasRemoved) {
                updateRobotCount(adapter.getSize());
            }
        }
    }

    private void updateRobotCount(int count) {
        setCountText(count);
        if (count > 0) {
            robotGrid.setVisibility(View.VISIBLE);
        } else {
            robotGrid.setVisibility(View.GONE);
        }
    }

    private void setupAboutText() {
        String url = "https://tms.chatapp.example/markets/chatapp/drobot?dd_nav_bgcolor=ff2E313D";
        // The string resource holds a {0} slot for the page address; Html.fromHtml then turns its
        // anchor markup into URLSpan ranges that linkifySpans can find.
        Spanned spanned = Html.fromHtml(MessageFormat.format(getString(ResourceIds.string.dt_conv_settings_robot_desc), url));
        SpannableString spanStr = new SpannableString(spanned);
        aboutText.setText(linkifySpans(spanStr, aboutText));
        // LinkMovementMethod is needed for clicks on the replaced link spans to reach them.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Inside mainland China links open in-app; elsewhere the link text is stripped.
    private static Spannable linkifySpans(Spannable spannableString, View view) {
        String text = spannableString.toString();
        // One flag picks the result. When it is set, each URLSpan is swapped for a ContextLinkSpan
        // covering the same range with the same flags. When it is not set, each span's covered
        // text is removed from a plain copy, and that copy, with no spans, is returned.
        boolean isMainOrgBelongChina = ContactInterface.getInterfaceImpl().isMainOrgNationCN();
        if (view != null) {
            int start;
            int end;
            int flag;
            int length = spannableString.length();
            // With no view, no span is touched: the flagged case returns the input as is, and the
            // other case returns its plain text.
            URLSpan[] spans = spannableString.getSpans(0, length, URLSpan.class);
            if (spans != null && spans.length > 0) {
                int spanCount = spans.length;

                for (int index = 0; index < spanCount; ++index) {
                    URLSpan span = spans[index];
                    start = spannableString.getSpanStart(span);
                    end = spannableString.getSpanEnd(span);
                    flag = spannableString.getSpanFlags(span);
                    if (isMainOrgBelongChina) {
                        spannableString.removeSpan(span);
                        spannableString.setSpan(new ContextLinkSpan(view.getContext(), span.getURL()), start, end, flag);
                    } else {
                        CharSequence url = spannableString.subSequence(start, end);
                        // The covered text is used as a regex by replaceAll, and every match in
                        // the text is removed, not only the one at this span's position.
                        text = text.replaceAll(url.toString(), "");
                    }
                }
            }
        }
        if (isMainOrgBelongChina) {
            return spannableString;
        } else {
            return new SpannableString(text);
        }
    }

    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        robotGrid.setVisibility(View.GONE);
    }

    /**
     * A failed load shows the same "not added" text as an empty list, and the grid is hidden
     * either way.
     */
    private void updateCountView(int count, boolean loadFailed) {
        progressLayout.setVisibility(View.GONE);
        if (loadFailed) {
            statusText.setText(ResourceIds.string.dt_robot_not_added);
            progressLayout.setVisibility(View.GONE);
            robotGrid.setVisibility(View.GONE);
        } else {
            setCountText(count);
            if (count > 0) {
                robotGrid.setVisibility(View.VISIBLE);
            } else {
                robotGrid.setVisibility(View.GONE);
            }
        }
    }

    private void setCountText(int count) {
        if (count > 0) {
            statusText.setText(getString(ResourceIds.string.dt_robot_count, String.valueOf(count)));
        } else {
            statusText.setText(ResourceIds.string.dt_robot_not_added);
        }
    }

    private void setupGridColumns() {
        robotGrid.setNumColumns(NUM_COLUMNS);
        int newSpacing = ActivityUtils.dpToPx(getActivity(), 12.0f);
        // The gap is the screen width minus 16dp of padding and seven 36dp avatars, split by 7.
        // Example: 1080px wide at density 3 gives 1080 − 48 − 756 = 276, so the spacing is 39px.
        // If nothing is left over, the spacing stays at 12dp.
        int diff = ActivityUtils.screenWidth((Context) getActivity()) - ActivityUtils.dpToPx(getActivity(), 16.0f) - (ActivityUtils.dpToPx(getActivity(), 36.0f) * 7);
        if (diff > 0) {
            newSpacing = diff / 7;
        }
        robotGrid.setHorizontalSpacing(newSpacing);
    }

    private void loadRobotsFromButler() {
        // The listener is wrapped through the EVENTBUTLER artifact together with the activity, and
        // the wrapped callback is what gets passed to BotModelService.
        DataCallback2<List<BotModelObject>> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<List<BotModelObject>>() {
            public void onDataReceived(List<BotModelObject> robots) {
                handleRobots(robots);
            }

            public void handleRobots(List<BotModelObject> robots) {
                if (!isAdded()) {
                    return;
                }
                showRobots(robots, false);
            }

            public void onProgress(List<BotModelObject> o, int progress) {
            }

            public void onException(String code, String reason) {
                ActivityUtils.logFailure(code, reason);
                // The failure is logged even when the fragment is detached; only the UI update is
                // skipped.
                if (!isAdded()) {
                    return;
                }
                showRobots(null, true);
            }
        }, DataCallback2.class, getActivity());
        if (conversation != null) {
            BotModelService.getInstance().listConversationBots(conversation.conversationId(), callback);
        }
    }

    private void loadRobotsFromServer() {
        // This call is made only from onActivityCreated, where conversation was already checked
        // for null.
        RobotsService.Companion.getService().queryRobotsAsync(conversation.conversationId(), new ResultCallback2<List<BotModelObject>>() {
            public void onSuccess(List<BotModelObject> robots) {
                handleRobots(robots);
            }

            public void handleRobots(List<BotModelObject> robots) {
                // The field is cleared first, so the empty-result case below passes an empty old
                // list. That leads updateRobotsRemote to insert the whole fresh list, or to delete
                // everything if the fresh list is empty too.
                GroupRobotListFragment.this.robots.clear();
                if (CollectionUtils.isEmpty(robots)) {
                    syncRobotList(robots);
                    return;
                }
                if (isAdded()) {
                    GroupRobotListFragment.this.robots.addAll(robots);
                    showRobots(robots, false);
                }
                // The sync runs even when the fragment is detached, so the store can still be
                // brought up to date.
                syncRobotList(robots);
            }
        });
    }

    private void syncRobotList(final List<BotModelObject> oldRobots) {
        DataCallback2<List<BotModelObject>> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<List<BotModelObject>>() {
            public void onDataReceived(List<BotModelObject> robots) {
                handleRobots(robots);
            }

            public void handleRobots(List<BotModelObject> botModelObjectsNew) {
                if (isAdded()) {
                    showRobots(botModelObjectsNew, false);
                }
                // This must run before robots.clear(), because oldRobots may be the robots field
                // itself when refreshRobots started the sync; clearing first would make the old
                // list look empty.
                updateRobotsRemote(oldRobots, botModelObjectsNew);
                robots.clear();
                robots.addAll(botModelObjectsNew);
            }

            public void onProgress(List<BotModelObject> o, int progress) {
            }

            public void onException(String code, String reason) {
                ActivityUtils.logFailure(code, reason);
                if (!isAdded()) {
                    return;
                }
                showRobots(null, true);
            }
        }, DataCallback2.class, getActivity());
        if (conversation != null) {
            BotModelService.getInstance().listConversationBots(conversation.conversationId(), callback);
        }
    }

    private void updateRobotsRemote(final List<BotModelObject> oldRobots, final List<BotModelObject> newRobots) {
        // Four cases: fresh list empty means delete all stored robots; stored list empty means
        // insert the fresh list; same uid set means no write; any other difference means delete,
        // then insert the fresh list once the delete succeeds.
        if (CollectionUtils.isEmpty(newRobots)) {
            RobotsService.Companion.getService().deleteRobotsAsync(conversation.conversationId(), null);
        } else if (CollectionUtils.isEmpty(oldRobots)) {
            RobotsService.Companion.getService().insertRobotsAsync(conversation.conversationId(), newRobots, null);
        } else if (isSameRobotSet(oldRobots, newRobots)) {
            // stored robots are unchanged
        } else {
            // The insert is chained in the delete's success callback so the new rows are not
            // written before the old ones are removed.
            RobotsService.Companion.getService().deleteRobotsAsync(conversation.conversationId(), new ResultCallback2<Integer>() {
                public void onSuccess(Integer rowsDeleted) {
                    handleCount(rowsDeleted);
                }

                public void handleCount(Integer rowsDeleted) {
                    RobotsService.Companion.getService().insertRobotsAsync(conversation.conversationId(), newRobots, null);
                }
            });
        }
    }

    /**
     * Compares only bot uids: the sizes must match and each uid of the first list must appear in
     * the second. Repeats are not counted, so [1, 1, 2] and [1, 2, 2] count as the same.
     */
    private boolean isSameRobotSet(List<BotModelObject> list1, List<BotModelObject> list2) {
        if (CollectionUtils.isEmpty(list1) || CollectionUtils.isEmpty(list2)) {
            return false;
        }
        List<Long> uidList1 = extractBotUids(list1);
        List<Long> uidList2 = extractBotUids(list2);
        if (uidList1.size() != uidList2.size()) {
            return false;
        }
        for (Long uid : uidList1) {
            if (!uidList2.contains(uid)) {
                return false;
            }
        }
        return true;
    }

    private List<Long> extractBotUids(List<BotModelObject> botModelList) {
        List<Long> result = new ArrayList<>();
        // Null entries are skipped, so list sizes here can be smaller than the model lists passed
        // in.
        for (BotModelObject bot : botModelList) {
            if (bot != null) {
                result.add(bot.botUid);
            }
        }
        return result;
    }

    private void showRobots(List<BotModelObject> robotList, boolean loadFailed) {
        statusText.setVisibility(View.VISIBLE);
        // The failure flag is honoured only for an empty or null list; a non-empty list always
        // counts as a successful load.
        if (robotList == null || robotList.isEmpty()) {
            updateCountView(0, loadFailed);
        } else {
            setAdapterData(robotList);
            updateCountView(robotList.size(), false);
        }
    }

    private void setAdapterData(List<BotModelObject> list) {
        adapter.setItems(list);
    }

    @Override
    public void onDestroy() {
        if (conversationReceiver != null) {
            conversationReceiver.unregister();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.layout.fragment_group_robot;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.rl_robot_root) {
            if (conversation != null) {
                // The target page is keyed by the conversation id and opened inside the app with
                // an empty extras bundle.
                String url = StringUtils.join("https://h5.chatapp.example/h5_robot/index.html#/smart_assistant_setting/", conversation.conversationId());
                MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(getActivity(), Uri.parse(url), new Bundle());
                HashMap<String, String> logParam = new HashMap<>();
                logParam.put("ding_group_id", conversation.conversationId());
                logParam.put("isNew", "1");
                UserTracker.getInstance().ctrlClicked("im_bot_groupset_bots_click", logParam);
                needsRefresh = true;
                if (guideUnclicked) {
                    // This flips the flag to false, stores it, and broadcasts so other settings
                    // screens can clear their own red dot, then hides the dot here. Because the
                    // flag is now false, later taps skip this step.
                    guideUnclicked = !guideUnclicked;
                    PreferenceStore.putBoolean("pref_key_group_assist_guide_not_clicked", guideUnclicked);
                    Intent intent = new Intent("intent_action_refresh_setting_red_dot");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    showGuideDot(adsView, false);
                }
            } else {
                openRobotSettings();
            }
        }
    }

    private boolean canEditRobots() {
        // Editing is allowed for the group owner, for an admin, or for anyone when the group is
        // not limited to owner edits; a missing conversation gives false.
        return conversation != null && (conversation.getOwnerId() == UserEngineInterface.getInterfaceImpl().getCurrentUid() || ConversationPermissions.isAdmin(conversation) || !conversation.getOnlyOwnerModifiable());
    }

    private void openRobotSettings() {
        if (conversation != null) {
            // The market page is chosen only when the adapter is empty and the user may edit;
            // otherwise the group's robot list page opens.
            String url = (adapter.getSize() <= 0 && canEditRobots()) ? "https://qr.chatapp.example/conversation/robots_market.html" : "https://qr.chatapp.example/conversation/group_robot_list.html";
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(getContext()).to(url, new IntentRewriter() {
                public Intent onIntentRewrite(Intent originalIntent) {
                    originalIntent.putExtra("conversation", conversation);
                    // Besides passing the conversation and current robot count, the rewritten
                    // intent clears activities above an existing instance of the target and turns
                    // the target's robot guide off.
                    originalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    originalIntent.putExtra("intent_key_show_robot_guide", false);
                    if (adapter != null) {
                        originalIntent.putExtra("intent_key_current_robot_count", adapter.getSize());
                    }
                    return originalIntent;
                }
            });
            HashMap<String, String> logParam = new HashMap<>();
            logParam.put("ding_group_id", conversation.conversationId());
            UserTracker.getInstance().ctrlClicked("im_bot_groupset_bots_click", logParam);
        }
    }

    static class RobotAdapter extends BaseBotListAdapter {

        private RobotAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AvatarHolder holder;
            // Holder pattern: a recycled view keeps its AvatarHolder in the tag, so the avatar
            // view is looked up only when a new row view is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.layout.view_conversation_setting_robot, parent, false);
                holder = new AvatarHolder();
                convertView.setTag(holder);
                holder.avatarView = (AvatarImageView) convertView.findViewById(ResourceIds.id.tv_avatar);
            } else {
                holder = (AvatarHolder) convertView.getTag();
            }
            BotModelObject bot = getItemAt(position);
            // Each cell shows only the bot's name and icon; any other bot data is not used here.
            holder.avatarView.setAvatar(bot.name, bot.icon);
            return convertView;
        }
    }

    static class AvatarHolder {
        AvatarImageView avatarView;

        private AvatarHolder() {
        }
    }
}
