/*
 * Lists the user's group conversations in a searchable list and turns a tap into one outcome
 * chosen by fragment arguments: adding to a recipients bar, forwarding a message or name card,
 * sharing, handing the conversation to an injected logic object, or opening the chat.
 * onActivityCreated copies every argument into fields, builds the adapter over the shared
 * allConversations list, wires the views and then starts loadConversations. The load asks the IM
 * conversation service for one of three sources, filters and wraps the results on a worker thread,
 * and posts the sorted list back through handler to refreshList. searchConversations refills the
 * same list with keyword results, and an empty keyword reloads the full list. Most results leave
 * as local broadcasts followed by finishing the host activity, and finishReceiver also closes the
 * activity when a multi-forward completes.
 */
package com.alibaba.android.dingtalkim.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.activities.GroupConversationActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fetcher.ConfirmFetcher;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.android.dingtalkim.forward.RealmContext;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import taurus.DataCallback;
import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.NumberUtils;
import taurus.SearchTextUtils;
import taurus.CollectionUtils2;
import taurus.TraceUtil;
import taurus.ResourceIds;
import taurus.GroupConversationAdapter;
import taurus.MessageSummaryUtils;
import taurus.ForwardUtils;
import taurus.BasePreviewHolder;
import taurus.ConversationSettingsNavigator;
import taurus.DefaultConversationComparator;
import taurus.ConversationUtils2;
import taurus.NewConversationComparator;
import taurus.CollectionUtils4;
import taurus.MailUtils;
import taurus.ImGrayConfig;
import taurus.Logger3;
import taurus.ImSwitchUtils;
import taurus.MainThreadHandler;
import taurus.ConversationUtils5;

/**
 * Builds on AbsSearchFragment, from which it takes mFragmentArgs, mFragmentView, mApp and
 * chooseControl, since this class uses them without declaring them.
 */
public class GroupConversationFragment extends AbsSearchFragment {
    public static final String TAG = GroupConversationFragment.class.getSimpleName();
    private View progressView;
    private ListView listView;
    private RimetListEmptyView emptyView;
    private GroupConversationAdapter adapter;
    /**
     * The same list object is handed to the adapter in onActivityCreated and is then cleared and
     * refilled in place by loading and by searching. getSelectedConversations and the
     * inverse-choose pass in refreshList read it too, so it always holds whatever the list last
     * showed.
     */
    private List<DingtalkConversation> allConversations = new ArrayList<>();
    /**
     * Defaults to true both here and when the argument is absent. In loadConversations it selects
     * the own-group source only together with enterpriseChoose. In searchConversations it limits
     * results to userId only when userId is non-zero.
     */
    private boolean onlyShowMyGroup = true;
    /**
     * When set, and neither enterprise nor cooperative choosing is on, a tap hands the
     * conversation to the injected logic object with the action
     * "intent_key_group_selection_do_logic".
     */
    private boolean doLogic;
    /**
     * Turns a tap into a forward and makes the load filter stricter; see the msgForward branch in
     * processConversations.
     */
    private boolean msgForward;
    private boolean nameCardForward;
    private boolean enterpriseChoose;
    /**
     * Read only in enterprise or cooperative mode, so it stays 0 otherwise. A value of 0 switches
     * off every org check in both the load filter and the search filter.
     */
    private long orgId;
    /**
     * Also read only in enterprise or cooperative mode. A non-zero value lets searchConversations
     * pass it as the creator filter.
     */
    private long userId;
    private boolean cooperativeChoose;
    private AdapterView.OnItemClickListener itemClickListener;
    private ActivityLogicInjecter logicInjecter;
    private Handler handler;

    /**
     * Copied without change into every forward broadcast.
     */
    private long menuSeed;
    /**
     * 0 when the argument is absent. Only the value 5 skips the mail check and the confirm dialog
     * in forwardToConversation; every other value goes through both.
     */
    private int imForwardMode;

    /**
     * True only when choose_mode is 0; the default of -1 means false. With a
     * GroupConversationActivity host it turns taps into adding and removing recipients. Elsewhere,
     * with a chooseControl, it toggles the adapter's own selection.
     */
    private boolean singleChoose;
    private boolean directOpen;
    /**
     * Optional. It gets the raw conversation list before the tag filtering in
     * processConversations.
     */
    private IMInterface.ConversationFilter conversationFilter;
    private MessageRecipientsView recipientsView;
    private boolean multipleSend;
    /**
     * Stays null unless the arguments contain conversation_ids. Without inverseChoose these ids
     * are fixed: taps on them are ignored and isConversationDisabled reports them. With
     * inverseChoose, refreshList passes the listed matches to the adapter instead.
     */
    private HashSet<String> conversationIds;
    private boolean inverseChoose;
    /**
     * Recipients that are placed in the recipients bar as soon as it is built.
     */
    private ArrayList<MessageRecipientDataObject> selectedRecipients;
    /**
     * The default of 9 also replaces any argument that is not positive: count_limit 0 or -2
     * becomes 9, while 4 stays 4.
     */
    private int countLimit = 9;
    /**
     * Parsed from a string argument. When ConversationUtils5.hasEntrance accepts it, loading lists
     * the secondary conversations under that entrance in place of any group source.
     */
    private long entranceCid;
    /**
     * Optional source of the confirm dialog's title, message and buttons, shown before the chosen
     * recipients are sent.
     */
    private ConfirmFetcher confirmFetcher;

    /**
     * Registered in onActivityCreated for action_message_multi_forward_completed and unregistered
     * in onDestroy. It finishes the host only while that activity is still alive, so a late
     * broadcast after the activity is gone does nothing.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && ActivityUtils.isActivityAlive(getActivity())) {
                getActivity().finish();
            }
        }
    };
    /**
     * Groups that were picked before this screen opened. refreshList matches them against the
     * loaded list and marks them as picked in the adapter.
     */
    private List<DingtalkConversation> selectedGroups;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_group_conversation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Statistics) Doraemon.getArtifact("STATISTICS")).endOffLineSubDurationStatistics("group_conversation",
                "to_group_fragement");
        // A Handler with no Looper argument binds to the thread that creates it, here the thread
        // running onActivityCreated. Runnables posted from the worker thread and from the search
        // callback therefore touch views on that thread. A message whose what is 1786 only
        // triggers refreshList.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1786) {
                    refreshList();
                }
            }
        };
        // Inverse choosing needs both the global switch and the argument; either one alone leaves
        // it off.
        inverseChoose = ImSwitchUtils.enableInverseChooseConversationEnabled() &&
                mFragmentArgs.getBoolean("intent_key_inverse_choose_conversation", false);
        msgForward = mFragmentArgs.getBoolean("msg_forward", false);
        enterpriseChoose = mFragmentArgs.getBoolean("choose_enterprise_group_conversation", false);
        cooperativeChoose = mFragmentArgs.getBoolean("choose_cooperative_group_conversation", false);
        // orgId and userId are left at 0 for every other mode, which disables the org filters
        // later on.
        if (enterpriseChoose || cooperativeChoose) {
            orgId = mFragmentArgs.getLong("org_id", 0L);
            userId = mFragmentArgs.getLong("user_id", 0L);
        }
        menuSeed = mFragmentArgs.getLong("intent_key_menu_seed", 0L);
        nameCardForward = mFragmentArgs.getBoolean("name_card_forward", false);
        onlyShowMyGroup = mFragmentArgs.getBoolean("intent_key_only_show_my_group", true);
        doLogic = mFragmentArgs.getBoolean("intent_key_group_selection_do_logic", false);
        // getBoolean without a default returns false when the key is missing, and the same holds
        // for multipleSend below.
        directOpen = mFragmentArgs.getBoolean("key_direct_open_conversation");
        singleChoose = mFragmentArgs.getInt("choose_mode", -1) == 0;
        multipleSend = mFragmentArgs.getBoolean("intent_key_message_multiple_send");
        selectedRecipients = mFragmentArgs.getParcelableArrayList("conversation");
        imForwardMode = mFragmentArgs.getInt("intent_key_im_forward_mode");
        entranceCid = NumberUtils.parseLong(mFragmentArgs.getString("entranceCid"));
        countLimit = mFragmentArgs.getInt("count_limit", countLimit);
        // The unchecked cast trusts whatever the caller stored under picker_selected_groups. A
        // null value simply means nothing is pre-picked.
        selectedGroups = (List<DingtalkConversation>) mFragmentArgs.getSerializable("picker_selected_groups");
        // Runs after the argument has overwritten countLimit, so a bad argument falls back to 9
        // and not to 0.
        if (countLimit <= 0) {
            countLimit = 9;
        }
        // The ids may arrive as a String[] or as an ArrayList<String>, so both reads are tried. A
        // typed Bundle getter returns null when the stored type differs. The set drops duplicates.
        // Blank strings are skipped only from the array. A key that is present but holds neither
        // type still yields an empty, non-null set.
        if (mFragmentArgs.containsKey("conversation_ids")) {
            conversationIds = new HashSet<>();
            String[] ids = mFragmentArgs.getStringArray("conversation_ids");
            if (ids != null && ids.length > 0) {
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        conversationIds.add(id);
                    }
                }
            }
            ArrayList<String> conversationIdList = mFragmentArgs.getStringArrayList("conversation_ids");
            if (conversationIdList != null && !conversationIdList.isEmpty()) {
                conversationIds.addAll(conversationIdList);
            }
        }

        confirmFetcher = (ConfirmFetcher) mFragmentArgs.getSerializable("confirm_fetcher");

        conversationFilter = (IMInterface.ConversationFilter) mFragmentArgs.getSerializable(
                "conversation_filter");
        // The adapter must exist before initViews, which attaches it to the list and to the
        // recipients bar.
        adapter = new GroupConversationAdapter(getActivity());
        adapter.setConversationIds(conversationIds);
        adapter.setConversations(allConversations);
        adapter.setInverseChoose(inverseChoose);
        // A choose control passed in the arguments wins over the inherited chooseControl.
        Serializable serializable = mFragmentArgs.getSerializable("intent_key_choose_control");
        if (serializable instanceof IChooseControl) {
            adapter.setChooseControl((IChooseControl) serializable);
        } else {
            adapter.setChooseControl(chooseControl);
        }
        // initViews must run first: loadConversations calls showLoading, which needs progressView,
        // and that view is looked up only in initViews.
        initViews();
        loadConversations();
        // Registered last, so the receiver is only live once the list is set up. onDestroy removes
        // it again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(finishReceiver,
                new IntentFilter("action_message_multi_forward_completed"));
    }

    /**
     * Wires the list, the empty view and, when needed, the recipients bar. The click listener is
     * built first because it is attached to the list on the next lines.
     */
    private void initViews() {
        initItemClickListener();
        progressView = mFragmentView.findViewById(ResourceIds.IdRes.rl_progress);
        listView = (ListView) mFragmentView.findViewById(ResourceIds.IdRes.group_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        emptyView = (RimetListEmptyView) mFragmentView.findViewById(ResourceIds.IdRes.list_empty_view);
        emptyView.setEmptyImageResource(ResourceIds.DrawableIds.icon_no_conversation_list);
        emptyView.setEmptyTextContent(ResourceIds.AltStringIds.no_group_conversation);
        // Hides the empty view's action button, so the empty state shows only the image and the
        // text.
        emptyView.findViewById(ResourceIds.IdRes.btn_empty_action).setVisibility(View.GONE);
        // The recipients bar appears only in singleChoose mode with a GroupConversationActivity
        // host. With another host, singleChoose and a chooseControl make the rows checkable
        // instead.
        if (singleChoose && getActivity() instanceof GroupConversationActivity) {
            recipientsView = (MessageRecipientsView) mFragmentView.findViewById(ResourceIds.IdRes.message_recipients_view);
            // This first limit comes from the cleaned countLimit, so a missing or bad argument
            // still gives 9.
            recipientsView.setRecipientsLimitCount(countLimit);
            recipientsView.setVisibility(View.VISIBLE);
            recipientsView.allowEmptySelection(!multipleSend);
            recipientsView.setCallback(new MessageRecipientsView.RecipientsCallback() {
                @Override
                public void onRecipientsChanged(List<MessageRecipientDataObject> addedItems) {
                    // Redraws the rows so that their check marks follow changes made inside the
                    // bar, such as removing a recipient there.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onConfirm() {
                    // With multipleSend, the recipients go to the serialized forward handler,
                    // which gets the host only when it is a DingtalkBaseActivity and null
                    // otherwise. This path does not finish the activity; finishReceiver closes it
                    // when action_message_multi_forward_completed arrives.
                    if (multipleSend) {
                        BaseForwardHandler forwardHandler = (BaseForwardHandler) mFragmentArgs.getSerializable("intent_key_message_forward_handler");
                        if (forwardHandler != null) {
                            FragmentActivity at = getActivity();
                            ArrayList<MessageRecipientDataObject> forwardRecipients = recipientsView.getRecipientList();
                            forwardHandler.handle(at instanceof DingtalkBaseActivity ? ((DingtalkBaseActivity) at) : null, forwardRecipients);
                        }
                    } else {
                        ArrayList<MessageRecipientDataObject> recipientDataObjects = recipientsView.getRecipientList();
                        // confirmRecipients returns true only when it has shown a dialog, whose
                        // positive button then sends. Otherwise the result is sent and the
                        // activity finished at once.
                        if (!confirmRecipients(recipientDataObjects)) {
                            sendResultAndFinish();
                        }
                    }
                }

                @Override
                public void onShowSelected() {
                    // Opens the screen that lists the current selection, passing the bar's
                    // recipient list.
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("intent_key_message_recipients", recipientsView.getRecipientList());
                    IMInterface.getInterfaceImpl().navToMessageRecipientsSelectResult(getActivity(), bundle);
                }
            });
            // Pre-selected recipients from the arguments are placed in the bar before the first
            // draw.
            if (selectedRecipients != null && !selectedRecipients.isEmpty()) {
                recipientsView.addMessageRecipients(selectedRecipients);
            }
            recipientsView.useCountStatusHintForActionButton(!multipleSend);
            // The raw argument is applied again only when it is positive; otherwise the limit set
            // from countLimit above stays in force.
            if (mFragmentArgs.getInt("count_limit") > 0) {
                recipientsView.setRecipientsLimitCount(mFragmentArgs.getInt("count_limit"));
            }
            ((Button) recipientsView.findViewById(ResourceIds.IdRes.btn_finish_select)).setText(ResourceIds.AltStringIds.sure);
            // The adapter reads the bar to draw its check marks, hence the redraw that follows.
            adapter.setRecipientsView(recipientsView);
            adapter.notifyDataSetChanged();
        } else if (chooseControl != null && singleChoose) {
            adapter.setCheckable(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when a confirm dialog was actually shown. It returns false when there is
     * no fetcher, no choices, an empty title together with an empty message, or any Throwable from
     * the fetcher or the dialog builder. On false the caller sends the result at once, so a
     * failing fetcher never blocks the send.
     */
    private boolean confirmRecipients(ArrayList<MessageRecipientDataObject> choices) {
        if (confirmFetcher == null) {
            return false;
        }
        if (choices == null || choices.isEmpty()) {
            return false;
        }
        try {
            String title = confirmFetcher.title(getContext(), choices);
            String positive = confirmFetcher.message(getContext(), choices);
            // The dialog is skipped only when both texts are empty. A title alone, or a message
            // alone, still shows it.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(positive)) {
                return false;
            }
            // Only the positive button sends. The negative button has no listener, so it just
            // closes the dialog and leaves the selection as it was.
            new DDAppCompatAlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(positive)
                    .setPositiveButton(confirmFetcher.positiveButton(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendResultAndFinish();
                        }
                    }).setNegativeButton(confirmFetcher.negativeButton(), null)
                    .show();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Broadcasts the bar's current recipient list under the action
     * "choose_enterprise_group_conversation", echoes activity_identify from the arguments, and
     * finishes the host. It is reached only from recipientsView callbacks, so recipientsView is
     * set whenever it runs.
     */
    private void sendResultAndFinish() {
        Intent intent = new Intent("choose_enterprise_group_conversation");
        intent.putExtra("conversation", recipientsView.getRecipientList());
        intent.putExtra("activity_identify", mFragmentArgs.getString("activity_identify"));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * A non-empty keyword starts an asynchronous search whose callback refills allConversations.
     * An empty or null keyword reloads the full list through loadConversations. The method returns
     * true in both cases.
     */
    public boolean searchConversations(final String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            DataCallback dataCallback = new DataCallback() {
                @Override
                public void handleData(Map<String, List<Map<String, String>>> data) {
                    if (data != null) {
                        // Results are read from the "group_conversation" key. A null data map
                        // skips the refill but still posts the refresh below.
                        List<Map<String, String>> conversationList = data.get("group_conversation");
                        if (allConversations != null) {
                            // The shared list is emptied before results are added, so only
                            // matching conversations remain on screen.
                            allConversations.clear();
                        } else {
                            allConversations = new ArrayList<DingtalkConversation>();
                        }
                        if (conversationList != null) {
                            for (Map<String, String> conversation : conversationList) {
                                DingtalkConversation dingTalkConversation = DingtalkConversation.castToDisplay(conversation);
                                try {
                                    // Both flags set: a result is kept when orgId is 0, when it
                                    // belongs to orgId, or when it cooperates with orgId.
                                    // Enterprise only: it must belong to orgId. Cooperative only:
                                    // it must cooperate with orgId. Example: with orgId 5, a group
                                    // of org 7 that does not cooperate with org 5 is dropped in
                                    // every mode.
                                    if (enterpriseChoose && cooperativeChoose) {
                                        if (orgId != 0 && ConversationUtils2.getOrgId(dingTalkConversation) != orgId
                                                && !ConversationUtils2.isCooperativeWith(dingTalkConversation, orgId)) {
                                            continue;
                                        }
                                    } else if (enterpriseChoose) {
                                        if (orgId != 0 && ConversationUtils2.getOrgId(dingTalkConversation) != orgId) {
                                            continue;
                                        }
                                    } else if (cooperativeChoose && orgId != 0
                                            && !ConversationUtils2.isCooperativeWith(dingTalkConversation, orgId)) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), e.getMessage());
                                }
                                // The displayed title is the map's raw title highlighted against
                                // the keyword, and it replaces the title set by castToDisplay.
                                dingTalkConversation.title = SearchTextUtils.highlight(dingTalkConversation.mConversationMap.get("title"), keyword, 30);
                                allConversations.add(dingTalkConversation);
                            }
                        }
                    }
                    // View updates are posted to handler, so they run on the thread that created
                    // it. An empty result switches the empty view to the search-specific image and
                    // text before the refresh shows it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (allConversations.size() == 0) {
                                emptyView.setEmptyImageResource(ResourceIds.DrawableIds.icon_no_search_result);
                                emptyView.setEmptyTextContent(ResourceIds.AltStringIds.empty_search_content);
                            }
                            refreshList();
                        }
                    });
                }
            };
            // A creator id is passed only when onlyShowMyGroup is on and userId is non-zero.
            // Because userId is read only in enterprise or cooperative mode, every other mode
            // searches with a null uid.
            Long uid = null;
            boolean isCreator = (onlyShowMyGroup && userId != 0);
            if (isCreator) {
                uid = userId;
            }
            SearchInterface.getInterfaceImpl().searchGroupConversation(0, 0, keyword, uid, 2, dataCallback);
        } else {
            loadConversations();
        }
        return true;
    }

    /**
     * Builds the single row-tap handler. With a GroupConversationActivity host, singleChoose taps
     * toggle recipients; otherwise the first matching flag among nameCardForward, msgForward,
     * from_share, the enterprise/cooperative/doLogic group and directOpen decides, and the
     * fallback opens the chat. Other hosts broadcast the choice, use external logic, change
     * adapter selection or navigate.
     */
    private void initItemClickListener() {
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DingtalkConversation conversation = (DingtalkConversation) adapter.getItem(position);
                if (getActivity() instanceof GroupConversationActivity) {
                    if (singleChoose) {
                        if (recipientsView == null || conversation == null) {
                            return;
                        }
                        // Loaded rows carry a live Conversation, while search rows are built from
                        // maps, so the id falls back to the map's "cid" entry.
                        String conversationId = null;
                        if (conversation.mConversation != null) {
                            conversationId = conversation.mConversation.conversationId();
                        } else if (conversation.mConversationMap != null) {
                            conversationId = conversation.mConversationMap.get("cid");
                        }
                        // Outside inverse choosing, a tap on a fixed conversation id does nothing.
                        if (!inverseChoose
                                && conversationIds != null
                                && conversationIds.contains(conversationId)) {
                            return;
                        }
                        // The tapped row's checkbox is updated directly, so it changes at once
                        // without waiting for a redraw.
                        GroupConversationAdapter.ViewHolder tag = (GroupConversationAdapter.ViewHolder) view.getTag();
                        String recipientId = ConversationUtils2.toRecipientId(conversationId);
                        // If the recipient is already present the tap removes it. Otherwise the
                        // tap adds it, and the checkbox mirrors the add's result, so an add that
                        // returns false leaves the row unchecked.
                        boolean isRemoved = recipientsView.hasMessageRecipient(recipientId);
                        if (isRemoved) {
                            recipientsView.removeMessageRecipient(recipientId);
                            if (tag != null && tag.checkBox != null) {
                                tag.checkBox.setChecked(false);
                            }
                        } else {
                            boolean isAdded = recipientsView.addMessageRecipient(MessageRecipientDataObject.fromConversation(conversation));
                            if (tag != null && tag.checkBox != null) {
                                tag.checkBox.setChecked(isAdded);
                            }
                        }
                    } else {
                        if (nameCardForward) {
                            showNameCardForwardDialog(conversation);
                        } else if (msgForward) {
                            // With a message_id the message is forwarded, after a decrypt confirm
                            // when needed. Without one, the chosen conversation and its title are
                            // broadcast as action_choose_group_conversation.
                            String messageId = mFragmentArgs.getString("message_id");
                            if (!TextUtils.isEmpty(messageId)) {
                                forwardWithDecryptConfirm(conversation, messageId);
                            } else if (conversation != null) {
                                Intent intent = new Intent("action_choose_group_conversation");
                                intent.putExtra("conversation", conversation.mConversation);
                                intent.putExtra("title", conversation.title);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                getActivity().finish();
                            }
                        } else if (mFragmentArgs.getBoolean("from_share", false)) {
                            Intent intent = new Intent("action_share");
                            intent.putExtra("conversation", conversation.mConversation);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().finish();
                        } else if (enterpriseChoose || cooperativeChoose || doLogic) {
                            Serializable serializable =
                                    mFragmentArgs.getSerializable("choose_people_from_contact_logic");
                            if (serializable instanceof ActivityLogicInjecter) {
                                String action;
                                if (enterpriseChoose || cooperativeChoose) {
                                    action = "choose_enterprise_group_conversation";
                                } else {
                                    action = "intent_key_group_selection_do_logic";
                                }
                                Intent intent = new Intent(action);
                                intent.putExtra("conversation", conversation.mConversation);
                                ((ActivityLogicInjecter) serializable).doLogic(getActivity(), new Object[]{intent});
                            } else {
                                getActivity().finish();
                            }
                        } else if (directOpen) {
                            Serializable logicSerializable = mFragmentArgs.getSerializable("intent_direct_open_conversation_logic");
                            String directUrl = mFragmentArgs.getString("key_direct_uri");
                            if (logicSerializable instanceof ActivityLogicInjecter) {
                                Intent directIntent = new Intent();
                                directIntent.putExtra("key_direct_uri", directUrl);
                                directIntent.putExtra("conversation", conversation);
                                logicInjecter = (ActivityLogicInjecter) logicSerializable;
                                logicInjecter.doLogic(getActivity(), new Object[]{directIntent});
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            // A parent conversation opens its children list with the conversation
                            // passed as p_conversation. Any other conversation has its unread
                            // count reset and opens through ConversationSettingsNavigator. Both
                            // paths then finish this activity.
                            if (conversation.mConversation.isParent()) {
                                final Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                navigator.from(getActivity()).to("https://qr.dingtalk.com/im/children_list.html", new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("p_conversation", conversation.mConversation);
                                        return intent;
                                    }
                                });
                            } else {
                                conversation.mConversation.resetUnreadCount();
                                ConversationSettingsNavigator.navigate(getActivity(), conversation.mConversation, new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        // The rewriter sends a local broadcast on the application
                                        // context mApp before it fills the extras.
                                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of
                                        // the target come forward and removes the activities above
                                        // it.
                                        LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent("com.workapp.HOMETAB_CLICKED"));
                                        intent.putExtra("conversation_id", conversation.mConversation.conversationId());
                                        intent.putExtra("conversation", conversation.mConversation);
                                        intent.putExtra("im_navigator_from", "contact_group");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        return intent;
                                    }
                                });
                            }
                            getActivity().finish();
                        }
                    }
                } else if (enterpriseChoose || cooperativeChoose) {
                    // This host path broadcasts the wrapper itself and leaves the activity open.
                    Intent intent = new Intent("choose_enterprise_group_conversation");
                    intent.putExtra("conversation", conversation);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    if (mFragmentArgs.getBoolean("intent_key_use_external_logic", false)) {
                        ContactInterface.getInterfaceImpl().onConversationClick(conversation.mConversation);
                    } else {
                        if (chooseControl != null) {
                            // With a chooseControl, singleChoose toggles the row's selection;
                            // otherwise chooseSingle is called for the row.
                            if (singleChoose) {
                                if (adapter.isSelected(conversation)) {
                                    adapter.removeSelection(conversation);
                                } else {
                                    adapter.addSelection(conversation);
                                }
                            } else {
                                adapter.chooseSingle(conversation);
                            }
                        } else {
                            // The default path opens the chat page and passes im_navigator_from on
                            // only when the arguments hold a non-empty value.
                            Bundle args = new Bundle();
                            String fromKey = mFragmentArgs.getString("im_navigator_from");
                            if (!TextUtils.isEmpty(fromKey)) {
                                args.putString("im_navigator_from", fromKey);
                            }
                            IMInterface.getInterfaceImpl().
                                    navToConversationPage(getActivity(), conversation.mConversation.conversationId(), args, true);
                        }
                    }
                }
            }
        };
    }

    /**
     * Asks for confirmation, using the conversation's title as the message. Yes broadcasts the
     * conversation as a name-card forward and finishes; No only closes the dialog.
     */
    private void showNameCardForwardDialog(final DingtalkConversation conversation) {
        new DDAppCompatAlertDialog.Builder(getActivity())
                .setTitle(ResourceIds.AltStringIds.chat_forward_dialog_title)
                .setPositiveButton(ResourceIds.AltStringIds.chat_forward_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.workapp.conversation.forward.NAMECARD");
                        intent.putExtra("conversation", conversation.mConversation);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().finish();
                    }
                })
                .setNegativeButton(ResourceIds.AltStringIds.chat_forward_no, null)
                .setMessage(conversation.mConversation.title())
                .show();
    }

    /**
     * A null conversation is ignored. Mode 5 broadcasts the forward at once and finishes. Every
     * other mode first runs MailUtils.checkThenRun with the share realm context and, when that
     * calls back, moves on to forwardWithTitleDialog.
     */
    private void forwardToConversation(final DingtalkConversation conversation, final String messageId) {
        if (conversation == null) {
            return;
        }
        if (imForwardMode == 5) {
            Intent intent = new Intent("com.workapp.conversation.FORWARD");
            intent.putExtra("conversation", conversation);
            intent.putExtra("conversation_id", conversation.mConversation.conversationId());
            intent.putExtra("message_id", messageId);
            intent.putExtra("intent_key_menu_seed", menuSeed);
            intent.putExtra("intent_key_im_forward_mode", imForwardMode);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            getActivity().finish();
        } else {
            RealmContext realmContext = (RealmContext) mFragmentArgs.getSerializable("share_realm_context");
            MailUtils.checkThenRun(getActivity(), 1, realmContext, conversation.mConversation, new Runnable() {
                @Override
                public void run() {
                    // The runnable is posted to the main thread because the next step builds a
                    // dialog, and Android views must be created there.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            forwardWithTitleDialog(conversation, messageId);
                        }
                    });
                }
            });
        }
    }

    /**
     * A conversation with a non-empty encryption type needs an extra Yes before forwarding, and No
     * drops the forward. A null conversation goes straight to forwardToConversation, which ignores
     * it.
     */
    private void forwardWithDecryptConfirm(final DingtalkConversation conversation, final String messageId) {
        if (conversation != null && !TextUtils.isEmpty(ConversationUtils2.getEncryptionType(conversation.mConversation))) {
            new DDAppCompatAlertDialog.Builder(getActivity())
                    .setMessage(ResourceIds.AltStringIds.chat_forward_decrypt_confirm_msg)
                    .setNegativeButton(ResourceIds.AltStringIds.chat_forward_decrypt_confirm_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(ResourceIds.AltStringIds.chat_forward_decrypt_confirm_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            forwardToConversation(conversation, messageId);
                        }
                    })
                    .show();
        } else {
            forwardToConversation(conversation, messageId);
        }
    }

    /**
     * The forward title is the conversation's own title when non-empty, and the display title
     * otherwise. When the append-info switch is on, forwardWithAppendInfo takes over and this
     * title is not used.
     */
    private void forwardWithTitleDialog(final DingtalkConversation conversation, final String messageId) {
        if (conversation == null) {
            return;
        }
        final String finalTitle;
        if (!TextUtils.isEmpty(conversation.mConversation.title())) {
            finalTitle = conversation.mConversation.title();
        } else {
            finalTitle = conversation.title;
        }

        if (ImGrayConfig.isForwardAppendInfoEnabled()) {
            forwardWithAppendInfo(conversation, messageId);
            return;
        }

        // Yes records the group-selection statistic, then broadcasts the forward with id, title,
        // message id, menu seed and mode, and finishes. No only closes the dialog.
        new DDAppCompatAlertDialog.Builder(getActivity())
                .setTitle(ResourceIds.AltStringIds.chat_forward_dialog_title)
                .setPositiveButton(ResourceIds.AltStringIds.chat_forward_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ForwardStatisticImpl.INSTANCE.recordSelectConvType(ForwardStatisticImpl.SelectConvType.STEP_FORWARD_SELECT_CONV_GROUP);
                        Intent intent = new Intent("com.workapp.conversation.FORWARD");
                        intent.putExtra("conversation", conversation);
                        intent.putExtra("conversation_id", conversation.mConversation.conversationId());
                        intent.putExtra("conversation_title", finalTitle);
                        intent.putExtra("message_id", messageId);
                        intent.putExtra("intent_key_menu_seed", menuSeed);
                        intent.putExtra("intent_key_im_forward_mode", imForwardMode);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().finish();
                    }
                }).setNegativeButton(ResourceIds.AltStringIds.chat_forward_no, null)
                .setMessage(conversation.mConversation.title())
                .show();
    }

    /**
     * Shows the forward dialog for one recipient built from the conversation. Its send button
     * broadcasts the forward together with the appended info and finishes. Cancel and the other
     * hooks do nothing.
     */
    private void forwardWithAppendInfo(final DingtalkConversation conversation, final String messageId) {
        List<MessageRecipientDataObject> recipients = new ArrayList<>();
        recipients.add(MessageRecipientDataObject.fromConversation(conversation));
        ForwardUtils.showForwardDialog(getActivity(), recipients, new ForwardUtils.ForwardCallback() {
            @Override
            public void onSend(ForwardAppendInfo info) {
                ForwardStatisticImpl.INSTANCE.recordSelectConvType(ForwardStatisticImpl.SelectConvType.STEP_FORWARD_SELECT_CONV_GROUP);
                Intent intent = new Intent("com.workapp.conversation.FORWARD");
                intent.putExtra("conversation", conversation);
                // Id and title extras are added only when a live Conversation is present; the
                // wrapper itself is always sent.
                if (conversation.mConversation != null) {
                    intent.putExtra("conversation_id", conversation.mConversation.conversationId());
                    intent.putExtra("conversation_title", conversation.mConversation.title());
                }
                intent.putExtra("message_id", messageId);
                intent.putExtra("forward_append_send_info", info);
                intent.putExtra("intent_key_menu_seed", menuSeed);
                intent.putExtra("intent_key_im_forward_mode", imForwardMode);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().finish();
            }

            @Override
            public void onTipReady(final TextView textView) {
                // A missing tip view means there is nowhere to show the preview, so the message is
                // not fetched.
                if (textView == null) {
                    return;
                }

                // The message is loaded by id to fill the tip. On failure the tip is hidden and
                // the code and reason are logged.
                IMInterface.getInterfaceImpl().getMessageById(conversation.mConversation.conversationId(),
                        NumberUtils.parseLong(messageId), UserTracker.wrap(new DataCallback2() {
                            @Override
                            public void onDataReceived(Object message) {
                                showMessage((com.alibaba.wukong.im.Message) message);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                textView.setVisibility(View.GONE);
                                Logger3.log(TAG, new String[]{
                                        "forward dialog getMessageById exception, code=", code,
                                        ",reason=", reason
                                });
                            }

                            @Override
                            public void onProgress(Object data, int progress) {
                            }

                            private void showMessage(com.alibaba.wukong.im.Message message) {
                                // A null message or an empty summary shows a fixed tip string, so
                                // the tip is never left blank.
                                String messageText = message != null ? MessageSummaryUtils.buildSummary(message) : null;
                                if (TextUtils.isEmpty(messageText)) {
                                    messageText = AppContext2.getInstance().getApplication().getString(
                                            ResourceIds.AltStringIds.dt_im_trans_to_multiple_none_info_tip);
                                }
                                textView.setText(messageText);
                            }
                        }, DataCallback2.class, GroupConversationFragment.this));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onInputReady(EditText editText) {

            }

            @Override
            public BasePreviewHolder createCustomView() {
                return null;
            }
        });
    }

    /**
     * Shows the loading overlay, starts the load timing, and builds a callback through the
     * EVENTBUTLER artifact tied to the host activity. It then asks exactly one source: the
     * entrance's secondary conversations when entranceCid qualifies; own groups when
     * enterpriseChoose and onlyShowMyGroup are both set, so cooperative mode alone never uses it;
     * otherwise local group conversations with a page size of 1000.
     */
    private void loadConversations() {
        showLoading();
        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.startOffLineSubDurationStatistics("group_conversation",
                "list_conversations");
        Callback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new Callback<List<Conversation>>() {
                    @Override
                    public void onSuccess(final List<Conversation> conversations) {
                        processConversations(conversations);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // Views are touched only while the fragment is attached; the pending
                        // timing is dropped either way.
                        if (isAdded()) {
                            refreshList();
                            ActivityUtils.showToast(reason);
                        }
                        statistics.removeOffLineDurationStatistics("group_conversation");
                    }

                    @Override
                    public void onProgress(List<Conversation> conversations, int progress) {
                    }

                    // Runs the filtering on a worker thread at IMMEDIATE priority and publishes
                    // the result through handler. The filter's effect reaches the loop only
                    // through the list it is given.
                    public void processConversations(final List<Conversation> conversations) {
                        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact(
                                "THREAD");
                        thread.setPriority(Priority.IMMEDIATE);
                        thread.start(new Runnable() {
                            @Override
                            public void run() {
                                statistics.endOffLineSubDurationStatistics("group_conversation",
                                        "list_conversations");
                                statistics.startOffLineSubDurationStatistics("group_conversation",
                                        "cast_to_display");
                                final List<DingtalkConversation> dingTalkConversations = new ArrayList<>();
                                try {
                                    if (conversationFilter != null) {
                                        conversationFilter.filter(conversations);
                                    }
                                    for (Conversation conversation : conversations) {
                                        // true when the conversation is left out of the list
                                        boolean isNormal;
                                        // && binds tighter than ||, so tags 1 and 6 are left out
                                        // unless enable_transmit is "1", and tags 7 and 10 and
                                        // parent conversations are always left out. Example: a tag
                                        // 6 group with enable_transmit "1" stays, while a tag 6
                                        // group without it is left out.
                                        if (msgForward) {
                                            isNormal = (1L == conversation.tag() || 6L == conversation.tag())
                                                    && !"1".equals(conversation.extension("enable_transmit"))
                                                    || 7L == conversation.tag() || 10L == conversation.tag() || conversation.isParent();
                                        } else if (!enterpriseChoose && !cooperativeChoose) {
                                            // Plain mode leaves out only tags 7 and 10.
                                            isNormal = 7L == conversation.tag() || 10L == conversation.tag();
                                        } else {
                                            // Left out when the tag is not 2 and the group is not
                                            // an org group, when the org check fails (same rules
                                            // as search, and off when orgId is 0), when the status
                                            // is neither NORMAL nor HIDE, or when it is a parent.
                                            // Example: orgId 0, tag 2 and status NORMAL is kept.
                                            isNormal = (conversation.tag() != 2L && !ConversationUtils2.isOrgGroup(conversation))
                                                    || (enterpriseChoose && cooperativeChoose ? (orgId != 0 && (ConversationUtils2.getConversationOrgId(conversation) != orgId && !ConversationUtils2.isConversationCooperativeWith(conversation, orgId)))
                                                    : (enterpriseChoose ? (orgId != 0 && ConversationUtils2.getConversationOrgId(conversation) != orgId)
                                                    : (cooperativeChoose && (orgId != 0 && !ConversationUtils2.isConversationCooperativeWith(conversation, orgId)))))
                                                    || (!Conversation.ConversationStatus.NORMAL.equals(conversation.status()) && !Conversation.ConversationStatus.HIDE.equals(conversation.status()))
                                                    || conversation.isParent();
                                        }
                                        if (!isNormal) {
                                            // The wrapper gets a fresh map with memberCount, tag
                                            // and cid, replacing anything castToDisplay put there;
                                            // the tap handler can fall back on that cid.
                                            DingtalkConversation dingTalkConversation = DingtalkConversation.castToDisplay(conversation);
                                            dingTalkConversation.title = conversation.title();
                                            dingTalkConversation.mConversationMap = new HashMap<>();
                                            dingTalkConversation.mConversationMap.put("memberCount",
                                                    String.valueOf(conversation.totalMembers()));
                                            dingTalkConversation.mConversationMap.put("tag",
                                                    String.valueOf(conversation.tag()));
                                            dingTalkConversation.mConversationMap.put("cid",
                                                    conversation.conversationId());
                                            dingTalkConversation.mExtension = (HashMap<String, String>) conversation.extension();
                                            dingTalkConversation.mLocalExtra = conversation.localExtras();
                                            dingTalkConversations.add(dingTalkConversation);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                statistics.endOffLineSubDurationStatistics("group_conversation",
                                        "cast_to_display");
                                statistics.endOffLineDurationStatistics("group_conversation");
                                statistics.endDurationStatistics("DD", "group_conversation", "totalTime");
                                // The list is swapped in place, sorted, refreshed and traced on
                                // handler's thread. The finally block ends the trace even when
                                // sorting or refreshing throws.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Trace t = null;
                                        try {
                                            allConversations.clear();
                                            allConversations.addAll(dingTalkConversations);
                                            Collections.sort(allConversations, getConversationComparator());
                                            refreshList();
                                            t = TraceUtil.beginTrace("im", DingtalkBaseConsts.NET_TRACE_NAME);
                                            t.info(new String[]{"load gp sz=" + dingTalkConversations.size()});
                                        } finally {
                                            if (t != null) {
                                                t.endTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }, Callback.class, getActivity());
        if (ConversationUtils5.hasEntrance(entranceCid)) {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            service.listSecondaryConversationsByEntranceId(entranceCid, callback);
        } else if (enterpriseChoose && onlyShowMyGroup) {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            service.listOwnGroup(callback, 0);
        } else {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            int pageSize = 1000;
            service.listLocalGroupConversations(callback, pageSize);
        }
    }

    /**
     * The switch chooses between the creation-order comparator and the default one; the choice is
     * re-read on every load.
     */
    private Comparator<DingtalkConversation> getConversationComparator() {
        if (ImGrayConfig.isForwardSelectGroupOrderByCreate()) {
            return new NewConversationComparator();
        }
        return new DefaultConversationComparator();
    }

    /**
     * The overlay gets a no-op click listener, which makes it clickable, so taps on it are
     * consumed and never reach the list while loading.
     */
    private void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noop
            }
        });
        progressView.findViewById(ResourceIds.IdRes.progress_bar).setVisibility(View.VISIBLE);
        ((TextView) progressView.findViewById(ResourceIds.IdRes.tv_empty)).setText(ResourceIds.AltStringIds.loading);
    }

    /**
     * With an empty or missing adapter, the overlay is hidden and emptyView is attached, and
     * ListView shows it while the adapter has no rows. Otherwise, picked groups are applied first
     * and then the list is shown and redrawn. The inverse-choose pass runs in both cases.
     */
    private void refreshList() {
        if (adapter == null || adapter.getCount() <= 0) {
            progressView.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);
        } else {
            if (!CollectionUtils4.isEmpty(selectedGroups)) {
                adapter.setPickedConversations(ConversationUtils2.findSelected(selectedGroups, allConversations));
            }
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            progressView.setVisibility(View.GONE);
        }
        // Only rows with a live Conversation whose id is in conversationIds are passed on, so rows
        // built from search maps alone are never matched here.
        if (inverseChoose && !CollectionUtils2.isEmpty(conversationIds) && adapter != null) {
            List<DingtalkConversation> allSelectedConversations = new ArrayList<>();
            for (DingtalkConversation conversation : allConversations) {
                if (conversation != null && conversation.mConversation != null &&
                        conversationIds.contains(conversation.mConversation.conversationId())) {
                    allSelectedConversations.add(conversation);
                }
            }
            adapter.setInverseConversations(allSelectedConversations);
        }
    }

    /**
     * This and the next four methods hand off to the adapter; before onActivityCreated has built
     * it, they return false or do nothing.
     */
    public boolean containsConversation(DingtalkConversation conversation) {
        if (adapter != null) {
            return adapter.containsConversation(conversation);
        }
        return false;
    }

    public boolean isConversationChecked(DingtalkConversation conversation) {
        if (adapter != null) {
            return adapter.isChecked(conversation);
        }
        return false;
    }

    public boolean isConversationSelected(DingtalkConversation conversation) {
        if (adapter != null) {
            return adapter.isSelected(conversation);
        }
        return false;
    }

    public void selectConversation(DingtalkConversation conversation) {
        if (adapter != null) {
            adapter.selectConversation(conversation);
        }
    }

    public void toggleConversation(DingtalkConversation conversation) {
        if (adapter != null) {
            adapter.toggleConversation(conversation);
        }
    }

    /** The listed groups that are chosen. */
    public ArrayList<DingtalkConversation> getSelectedConversations() {
        // The result keeps the order of allConversations, which is the sorted order after a load
        // and the result order after a search.
        ArrayList<DingtalkConversation> selected = new ArrayList<>();
        for (DingtalkConversation conversation : allConversations) {
            if (isConversationSelected(conversation)) {
                selected.add(conversation);
            }
        }
        return selected;
    }

    /** A group of the fixed conversation ids, which the user cannot change (outside inverse choosing). */
    public boolean isConversationDisabled(DingtalkConversation conversation) {
        // The fixed-id test uses ConversationUtils2.getConversationId, so a null conversation or a
        // null id set is never disabled.
        return !inverseChoose && conversationIds != null && conversation != null
                && conversationIds.contains(ConversationUtils2.getConversationId(conversation));
    }

    /**
     * An empty id, or a missing adapter, returns null without searching.
     */
    public DingtalkConversation findConversation(String conversationId) {
        if (!TextUtils.isEmpty(conversationId) && adapter != null) {
            return (DingtalkConversation) adapter.findConversation(conversationId);
        }
        return null;
    }

    /**
     * Null whenever no recipients bar was built, which happens in every mode except singleChoose
     * with a GroupConversationActivity host.
     */
    public ArrayList<MessageRecipientDataObject> getSelectedRecipients() {
        if (recipientsView != null) {
            return recipientsView.getRecipientList();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Closes the bar's selection, then removes the receiver registered in onActivityCreated,
        // before the superclass tears down the fragment.
        if (recipientsView != null) {
            recipientsView.finishSelect();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
