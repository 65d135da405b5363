/*
 * Lets the user choose who can see a live stream: everyone, or a limited set of users and
 * conversations. The starting choice comes from a LiveVisibleRangeResult passed through
 * newInstance. initViews takes that object's lists into selectedUserIds and selectedCids, and
 * refreshSelectionView moves the two option rows by calling performClick on them. Picking contacts
 * in the contact selector replaces both lists. The header's right button sends the limit flag and
 * both lists to LiveApiManager and closes the activity on success. The current user is added to
 * the user list in limited mode at start, after each picker result and before saving.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig;
import com.alibaba.dinggov.ui.BaseActionBarFragment;
import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.avmeeting.live.model.LiveVisibleRangeResult;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources4;
import taurus.ApiError;
import taurus.Cancelable;
import taurus.CastServiceController;
import taurus.ContactSelectProvider;
import taurus.ConversationIdUtils;
import taurus.ItemData;
import taurus.LiveApiManager;
import taurus.MeetingHelper;
import taurus.MeetingLogger;
import taurus.MeetingSessionManager;
import taurus.SessionManager;
import taurus.SimpleNetworkCallback;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class LiveVisibleRangeSetFragment extends BaseActionBarFragment implements HeaderWidget.ItemClickListener {
    private SettingItemView allRangeItem, partRangeItem,visibleRangeItem;
    /**
     * Conversation ids in the limited range. handleSelectedContacts replaces the whole list, and
     * the picker shows these ids as disabled entries.
     */
    List<String> selectedCids = new ArrayList<>();
    /**
     * User ids in the limited range. The list holds currentUserId after initViews in limited mode,
     * after a picker result and before a save.
     */
    List<String> selectedUserIds = new ArrayList<>();
    /**
     * True when the limited option is chosen. It is sent as the limit flag when saving.
     */
    private boolean partRangeSelected = false;
    /**
     * Read once when the fragment object is constructed. It must be non-null because several
     * methods call equals on it.
     */
    private String currentUserId = SessionManager.getInstance().getUserId();
    private LiveVisibleRangeResult rangeResult;
    /**
     * Loading dialog shown while the save request runs. It is handed the request's Cancelable.
     */
    private CastServiceController loadingHelper = new CastServiceController();
    /**
     * Stores the range as a Serializable under the same key that initViews reads back.
     */
    public static LiveVisibleRangeSetFragment newInstance(LiveVisibleRangeResult rangeResult) {
        LiveVisibleRangeSetFragment fragment = new LiveVisibleRangeSetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_live_range", rangeResult);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes.avlive_fragment_visible_range_set;
    }

    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        setTitleRes(AppResources4.StringRes.avlive_visible_set_title);
        setRightText(getString(AppResources4.StringRes.avlive_done));
        setHeaderItemClickListener(this);
        allRangeItem = root.findViewById(AppResources4.IdRes.item_all_range);
        partRangeItem = root.findViewById(AppResources4.IdRes.item_part_range);
        visibleRangeItem = root.findViewById(AppResources4.IdRes.item_visible_range);
        allRangeItem.setOnClickListener((View view) -> onAllRangeClick(view));
        partRangeItem.setOnClickListener((View view) -> onPartRangeClick(view));
        visibleRangeItem.setOnClickListener((View view) -> onVisibleRangeClick(view));
        Bundle arguments = getArguments();
        if (arguments != null) {
            rangeResult = (LiveVisibleRangeResult) arguments.get("intent_key_live_range");
            // Limited mode is restored only when isLimited is set and vals is present. An empty or
            // null list from the argument is ignored, so the fresh empty list stays in place.
            if (rangeResult != null && rangeResult.isLimited && rangeResult.vals != null) {
                partRangeSelected = true;
                List<String> userIds = rangeResult.vals.userIds;
                List<String> cids = rangeResult.vals.cids;
                if (userIds != null && userIds.size() > 0) {
                    // A non-empty list is used by reference, not copied, so the ensureCurrentUser
                    // call below adds to the argument's own list.
                    selectedUserIds = userIds;
                }
                if (cids != null && cids.size() > 0) {
                    selectedCids = cids;
                }
            }
        }
        if (partRangeSelected) {
            ensureCurrentUser(selectedUserIds);
        }
        // Sets the hint first; refreshSelectionView then clicks the matching row and writes the
        // final summary text.
        updateOnlyOneselfHint();
        refreshSelectionView();
    }

    /**
     * Also reached through performClick from refreshSelectionView. It only toggles the arrows and
     * hides the range row, so the selected lists are kept if the limited option is chosen again.
     */
    private void onAllRangeClick(View view) {
        partRangeSelected = false;
        allRangeItem.setRightArrowVisible(true);
        partRangeItem.setRightArrowVisible(false);
        visibleRangeItem.setVisibility(View.GONE);
    }

    private void onPartRangeClick(View view) {
        partRangeSelected = true;
        partRangeItem.setRightArrowVisible(true);
        allRangeItem.setRightArrowVisible(false);
        visibleRangeItem.setVisibility(View.VISIBLE);
        updateOnlyOneselfHint();
    }

    private void onVisibleRangeClick(View view) {
        showContactSelect(getContext());
    }

    /**
     * 如果之前只有自己，则直接显示
     */
    private void updateOnlyOneselfHint() {
        if (!partRangeSelected) {
            return;
        }
        // Example: users [me] with no cids gives true, and so does an empty user list; users [me,
        // a] or any cid gives false. When false nothing is written, so the row keeps its current
        // text.
        boolean onlyOneself = ((selectedUserIds.size() == 0) || (selectedUserIds.size() == 1 && currentUserId.equals(selectedUserIds.get(0)))) && (selectedCids.size() == 0);
        if (onlyOneself) {
            visibleRangeItem.setTextExplain(getString(AppResources4.StringRes.avlive_only_oneself));
        }
    }

    /**
     * Changes the given list in place. The contains check prevents a second copy of the current
     * user.
     */
    private void ensureCurrentUser(List<String> userIds) {
        if (!userIds.contains(currentUserId)) {
            userIds.add(currentUserId);
        }
    }

    private void showContactSelect(Context context) {
        List<String> disabledIds = new ArrayList<>();
        List<String> selectedIds = new ArrayList<>();
        List<String> excludedId = new ArrayList<>();
        // Earlier conversations become disabled ids and earlier users become excluded ids. The
        // current user is left out of both because it is pre-selected below.
        if (partRangeSelected) {
            if(selectedCids != null && selectedCids.size() > 0) {
                for (String selectedCid : selectedCids) {
                    if (!TextUtils.isEmpty(selectedCid)) {
                        disabledIds.add(selectedCid);
                    }
                }
            }
            if(selectedUserIds != null && selectedUserIds.size() > 0) {
                for (String selectedUserId : selectedUserIds) {
                    if (!TextUtils.isEmpty(selectedUserId) && !currentUserId.equals(selectedUserId)) {
                        excludedId.add(selectedUserId);
                    }
                }
            }
        }

        selectedIds.add(currentUserId);
        List<String> recentIds = new ArrayList<>();
        try {
            // The recent entry is a conversation id built from the current user paired with
            // themself. If the id is not numeric, the exception is swallowed and the recent list
            // stays empty.
            recentIds.add(ConversationIdUtils.buildConversationId(Long.parseLong(currentUserId), Long.parseLong(currentUserId)));
        } catch (Exception e) {
        }

        ContactSelectProvider provider = TaurusSdk.getService(ContactSelectProvider.class);
        // When no provider is registered, tapping the range row does nothing.
        if(provider!=null) {
            provider.startSelect(context, new ContactSelectParam.Builder()
                    .setCheckable(true)
                    .setEnableSearch(true)
                    .setDisabledIds(disabledIds)
                    .setSelectMode(true)
                    .setExcludedIds(excludedId)
                    .setSelectedIds(selectedIds)
                    .setRecentIds(recentIds)
                    .setMultiSelect(true)
                    .setScene("SEARCH_SELECT_CONVERSATION")
                    .setTitle("liveShare-limits")
                    .setSelectType(4)
                    .setEventHandler(this::onContactSelectEvent).build());
        }
    }

    private boolean onContactSelectEvent(ItemData event) {
        // Only the finish event is handled, and its data is cast to a List of ContactSelectModel.
        // The method returns false for every event.
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            handleSelectedContacts((List<ContactSelectModel>) event.data);
        }
        return false;
    }

    private void handleSelectedContacts(List<ContactSelectModel> contacts) {
        List<String> selectedConversationIds = new ArrayList<>();
        List<String> selectedUserIds = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            for (ContactSelectModel contactSelectModel : contacts) {
                // A model that has a contact object counts as a user even if it also has a
                // conversation. Entries with empty ids are skipped.
                if (contactSelectModel.getContactSelectObject() != null) {
                    if (TextUtils.isEmpty(contactSelectModel.getContactSelectObject().getUserId())) {
                        continue;
                    }
                    selectedUserIds.add(contactSelectModel.getContactSelectObject().getUserId());
                } else if (contactSelectModel.getConversation() != null) {
                    if (TextUtils.isEmpty(contactSelectModel.getConversation().conversationId())) {
                        continue;
                    }
                    selectedConversationIds.add(contactSelectModel.getConversation().conversationId());
                }
            }
        }
        //需要获取到当前用户
        ensureCurrentUser(selectedUserIds);
        this.selectedCids = selectedConversationIds;
        this.selectedUserIds = selectedUserIds;
        // ensureCurrentUser has already run, so the user list has at least one entry. This test
        // therefore holds for every picker result, and a finished selection always switches to the
        // limited option.
        if (this.selectedCids.size() > 0 || this.selectedUserIds.size() > 0) {
            partRangeSelected = true;
        }
        refreshSelectionView();
    }

    private void refreshSelectionView() {
        // Guards calls made before initViews has found the rows.
        if (allRangeItem == null) {
            return;
        }
        if(!partRangeSelected) {
            allRangeItem.performClick();
        } else {
            partRangeItem.performClick();
            String onlyOneselfText = getString(AppResources4.StringRes.avlive_only_oneself);
            String summaryText;
            // Example: users [me, a] with no cids calls getVisibleRangeText(2, 0), while users
            // [me] alone shows the only-oneself text. The user count includes the current user.
            if(selectedUserIds.size()>1 || selectedCids.size()>0) {
                summaryText = MeetingHelper.getVisibleRangeText(selectedUserIds.size(), selectedCids.size());
            } else {
                summaryText = onlyOneselfText;
            }
            visibleRangeItem.setTextExplain(summaryText);
        }
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        switch(tag) {
            // The right header text is the done button. Returning true marks the click as handled.
            case "right":
                saveVisibleRange();
                return true;
            default:
                break;
        }
        return false;
    }

    private void saveVisibleRange () {
        AliMeetingJoinConfig config = MeetingSessionManager.INSTANCE.getJoinConfig();
        // Without a meeting UUID nothing is sent and the screen stays open.
        if (config == null || config.getMeetingDetailConfig() == null || TextUtils.isEmpty(config.getMeetingDetailConfig().getMeetingUUID())) {
            MeetingLogger.logError("LiveVisibleRangeSetFragment","saveVisibleRange meetingUuid is null");
            return;
        }
        LiveVisibleRangeResult.Range range = new LiveVisibleRangeResult.Range();
        // Both lists are sent even when the limited flag is false.
        range.userIds = selectedUserIds;
        range.cids = selectedCids;
        ensureCurrentUser(range.userIds);
        Cancelable cancelable = LiveApiManager.INSTANCE.saveVisibleRange(config.getMeetingDetailConfig().getMeetingUUID(),
                partRangeSelected,
                range,
                new SimpleNetworkCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (loadingHelper != null) {
                            loadingHelper.dismiss();
                        }
                        // The activity may be gone when the reply arrives, so it is finished only
                        // while still alive.
                        if (MeetingHelper.isActivityAlive(getActivity())) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (loadingHelper != null) {
                            loadingHelper.dismiss();
                            ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg);
                        }
                    }
                });
        // The dialog is shown after the request has started so that it can cancel the request
        // through the Cancelable.
        loadingHelper.show(getActivity(), cancelable);
    }


}
