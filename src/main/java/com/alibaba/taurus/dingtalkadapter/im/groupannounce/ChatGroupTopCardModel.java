/*
 * Fetches a group chat's announcement banner tip and refetches it whenever a system sync message
 * reports an announcement update for the same conversation. The activity lifecycle drives the
 * flow: ON_START requests the latest banner, start registers a SyncListener with ImConfigService,
 * and ON_DESTROY unregisters it. Results of both the direct request and the refetch go to the same
 * callback supplied by the caller.
 */
package com.alibaba.taurus.dingtalkadapter.im.groupannounce;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;

import java.util.List;

import taurus.ImConfigService;
import taurus.ImLog;
import taurus.ListListener2;
import taurus.MenuContext2;
import taurus.SignCallback;
import taurus.TaurusSdk;

public class ChatGroupTopCardModel implements LifecycleObserver {
    private static final String TAG = "ChatGroupTopCardModel";
    /**
     * Per instance, so each chat adds its own SyncListener once, until it is destroyed and clears
     * the flag.
     */
    private boolean listenerRegistered;
    private final MenuContext2 conversationInfo;
    private final SignCallback<GroupAnnouncementBannerTip> callback;
    /**
     * One listener per model, which is bound to this conversation and callback in start.
     */
    private SyncListener syncListener = new SyncListener();
    /**
     * Records whether this instance did the registration, so only that registration resets
     * listenerRegistered on destroy.
     */
    private boolean registeredHere;
    private final IMGroupService groupService;

    public ChatGroupTopCardModel(Activity activity, MenuContext2 conversationInfo,SignCallback<GroupAnnouncementBannerTip> callback) {
        this.conversationInfo = conversationInfo;
        this.callback = callback;
        groupService = TaurusSdk.getService(IMGroupService.class);

        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner)activity).getLifecycle().addObserver(this);
        }
    }

    /**
     * Rebinding on every call points the listener at the current conversation and callback, but it
     * is added to ImConfigService only on the first call.
     */
    public void start() {
        syncListener.bind(conversationInfo, callback);
        if (!listenerRegistered) {
            TaurusSdk.getService(ImConfigService.class).addListener(SysMsgModel.class, syncListener);
            listenerRegistered = true;
            registeredHere = true;
        }
    }

    /**
     * Runs on every ON_START, so the banner is fetched again each time the activity returns to the
     * foreground; it applies only when the conversation type is 2.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void requestLatestGroupAnnouncement() {
        if (conversationInfo == null
                || conversationInfo.getType() != 2
                ) {
            return;
        }
        groupService.getGroupAnnouncementBanner(conversationInfo.getKey(),callback);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Removal is attempted even when start was never called.
        TaurusSdk.getService(ImConfigService.class).removeListener(SysMsgModel.class, syncListener);
        if (registeredHere) {
            listenerRegistered = false;
            registeredHere = false;
        }
    }



    static class SyncListener implements ListListener2<SysMsgModel> {

        private MenuContext2 conversationInfo;
        private SignCallback<GroupAnnouncementBannerTip> callback;

        public void bind(MenuContext2 conversationInfo, SignCallback<GroupAnnouncementBannerTip> callback) {
            this.conversationInfo = conversationInfo;
            this.callback = callback;
        }

        @Override
        public boolean accept(SysMsgModel target) {
            // Only system messages on the announcement-update channel reach onLoaded.
            return target != null && TextUtils.equals(target.bizChannel, "updateGroupAnnouncement");
        }

        @Override
        public void onLoaded(List<SysMsgModel> messages) {
            for (SysMsgModel msg : messages) {
                if (msg.payload == null) {
                    continue;
                }
                try {
                    // Each payload is parsed as a JSON object; a message that is null or fails to
                    // parse is skipped, and the error is logged at info level.
                    JSONObject jsonObject = JSON.parseObject(msg.payload);
                    if (jsonObject == null) {
                        continue;
                    }
                    String cid = jsonObject.getString("cid");
                    // One request is enough however many messages in the batch name this
                    // conversation, so the loop stops at the first match.
                    if (TextUtils.equals(conversationInfo.getKey(),cid)) {
                        //re-fetch block
                        refetchAnnouncement();
                        break;
                    }
                } catch (Exception e) {
                    ImLog.logInfo(TAG,"onReceivedSyncData: ", e);
                }
            }
        }

        @Override
        public void onEmpty() {
            // nop
        }


        private void refetchAnnouncement() {
            // Applies the same type 2 check as the ON_START request, and also skips the refetch
            // when there is no service or no callback yet.
            if (conversationInfo == null
                    || conversationInfo.getType() != 2
                    ) {
                return;
            }
            IMGroupService groupService = TaurusSdk.getService(IMGroupService.class);
            if (groupService != null && callback != null) {
                groupService.getGroupAnnouncementBanner(conversationInfo.getKey(),callback);
            }
        }

    }


}
