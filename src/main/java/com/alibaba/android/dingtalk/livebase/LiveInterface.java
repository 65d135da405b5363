/*
 * A plugin service registered under "module_live" whose methods all give inert defaults: void
 * methods do nothing, boolean queries answer false, object getters return null and the int getter
 * returns 0. Most methods that take a Callback report failure at once through onException with two
 * empty strings, skipping a null callback. getLivingConversationMap and addLiveLinkGroup never
 * call their callback back. Callers reach the service through getInterfaceImpl, so they receive
 * whatever instance the ServiceLocator holds for this class.
 */
package com.alibaba.android.dingtalk.livebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject;
import com.alibaba.android.dingtalk.livebase.model.LiveDynamicMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveFuncMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LivePlayObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.livebase.model.OpenLiveDetailObject;
import com.alibaba.android.dingtalk.livebase.player.BaseDingTalkVideoView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.DataCallback2;
import taurus.LivePlayState;
import taurus.PlaybackObserver;
import taurus.PlaybackStateListener;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.VideoPlayerBase;

/**
 * 直播跳转服
 */
@RegisterPlugin("module_live")
public class LiveInterface extends ServiceImpl {
    /**
     * Does no work beyond the implicit ServiceImpl no-arg constructor.
     */
    public LiveInterface() {
    }

    /**
     * Hands the flag unchanged to the ServiceImpl constructor; nothing in this class reads it.
     */
    public LiveInterface(boolean mockConstructor) {
        super(mockConstructor);
    }

    /**
     * Looks the service up by this class in the ServiceLocator singleton on every call; no
     * reference is cached here.
     */
    public static LiveInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(LiveInterface.class);
    }

    public void nav2LiveSelectConversation(Activity activity) {
    }

    /**
     * Answers false without reading the context or bundle, so in this class the entrance is never
     * reported as opened.
     */
    public boolean nav2LiveConversationEntrance(Context context, Bundle bundle) {
        return false;
    }

    public void nav2LiveShowPage(Context context, Bundle bundle) {
    }

    public void nav2PlayVideo(Context context, String url, IntentRewriter rewriter) {
    }

    public void nav2PlayVideo(Context activity, String videoId, String videoUrl, String cidToken, String cid, String from, IntentRewriter rewriter) {
    }

    public void nav2LiveSessionList(Context context, IntentRewriter intentRewriter) {
    }

    public void nav2VideoPlayerActivity(Context activity, Bundle bundle) {
    }

    /**
     * Failure contract shared by the other async methods: onException with an empty code and an
     * empty message. The null check means passing no callback is allowed and simply drops the
     * result.
     */
    public void checkLivePermission(String bizType, Callback<LiveInfoObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void preloadLiveIps() {
    }

    /**
     * None of the room, stream or bitrate arguments are read; the only effect is the failure
     * report on a non-null callback.
     */
    public void initPlayer(String secondSplitKey, int roomId, int fragType, int lbUrlAuthLevel, int quality, int lbCount, int streamHeight, String roomName, int userBitrate, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void startLiveByCheckPermission(Activity activity, String bizType) {
    }

    public void startLiveByCheckPermission(Activity activity, String bizType, String cid, String extra) {
    }

    public void startLiveByCheckPermission(Activity activity, String bizType, List<String> limitUserList) {
    }

    /**
     * Always false here, so any check gated on an active live show takes its "not live" branch.
     */
    public boolean isInLiveShow() {
        return false;
    }

    /**
     * The request object is not read; a non-null callback gets the empty-string failure.
     */
    public void listLiveRecords(ListLiveRecordsReqObject reqObject, Callback<ListLiveRecordsRspObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getLiveStatistics(String bizType, String logId, Callback<LiveStatisticsObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Returns null without touching the activity or parent, so a caller that adds the result to a
     * layout must handle a missing view.
     */
    public View createLiveView(Activity activity, ViewGroup viewGroup) {
        return null;
    }

    /**
     * Same null result; the play state argument is ignored.
     */
    public View createLiveView(Activity activity, ViewGroup viewGroup, LivePlayState state) {
        return null;
    }

    /**
     * Position is always 0, whatever seek or play calls came before, because no player state is
     * kept.
     */
    public int getPlayerPosition() {
        return 0;
    }

    public void playerPlay() {
    }

    /**
     * The position is discarded, so a later getPlayerPosition still returns 0.
     */
    public void playerSeekTo(int position) {
    }

    public void playerPause() {
    }

    public void pauseLive() {
    }

    public void playLive() {
    }

    /**
     * Returns null rather than an empty set; callers that iterate must null-check first.
     */
    public Set<String> getFlvIps() {
        return null;
    }

    /**
     * Same null result as getFlvIps.
     */
    public Set<String> getArtpIps() {
        return null;
    }

    public boolean isViewerLiveEnabled() {
        return false;
    }

    /**
     * The viewer request is ignored; only the failure callback fires.
     */
    public void listLiveViewers(ListLiveViewersReqObject reqObject, Callback<ListLiveViewersRspObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public boolean isLiveVisible(Conversation userConv) {
        return false;
    }

    public boolean isLiveEnabled(Conversation userConv) {
        return false;
    }

    /**
     * The flag is not stored, so isLiveEnabled keeps returning false after this call.
     */
    public void setLiveEnabled(Conversation userConv, boolean spread) {
    }

    public void joinGroup(String orgId, String openConversationId) {
    }

    public void joinGroup(String orgId, String openConversationId, boolean closePage) {
    }

    public void nav2LiveEntrancePage(Context context, Map<String, String> map) {
    }

    public boolean isAgreePlayWithMobile() {
        return false;
    }

    public void showPlayer() {
    }

    public void hidePlayer() {
    }

    public void destroyPlayer() {
    }

    public void destroySmallVideoView() {
    }

    public void fixLivingStatusOnHomeLaunch() {
    }

    public boolean needShowSmallView(Activity activity) {
        return false;
    }

    public boolean enableTeleInAnchorLiving() {
        return false;
    }

    public boolean isMettingTabQuickStartLiveVisible() {
        return false;
    }

    public void nav2CreateLiveActivity(Context context, String bizType, IntentRewriter intentRewriter) {
    }

    public void nav2AnchorActivity(Context context, String bizType, IntentRewriter intentRewriter) {
    }

    public void nav2LargeLiveActivity(Context context, String bizType, IntentRewriter intentRewriter) {
    }

    public void nav2GroupAnchorListActivity(Context context, String conversationId, IntentRewriter intentRewriter) {
    }

    /**
     * The callback is never invoked, neither with data nor with a failure, so code that waits on
     * it gets no answer.
     */
    public void getLivingConversationMap(Callback<Map<String, Conversation>> callback) {
    }

    public boolean isConverationLiveIdentityEnabled() {
        return false;
    }

    public void shareUniformLive(Activity activity, Bundle bundle) {
    }

    public void startUniformLiveByCheckPermission(Activity activity, Bundle bundle) {
    }

    public void nav2DataActivity(Context ctx, String liveId, String vmemberIds, long pageId, IntentRewriter rewriter) {
    }

    public void nav2PlaybackList(Activity activity, String openConversationId, boolean isHighQuality) {
    }

    public void nav2PlaybackList(Activity activity, String openConversationId, boolean isHighQuality, IntentRewriter intentRewriter) {
    }

    public void showDialogIfLiveUnfinished(Activity activity, String liveCid) {
    }

    /**
     * Reports failure at once; no list is built.
     */
    public void getAllLiveList(Callback<List<LiveConversationObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * bizType, offset and count are ignored; for example offset 20, count 10 gives the same
     * failure as offset 0.
     */
    public void getPlaybackList(int bizType, int offset, int count, Callback<ListLiveRecordsRspObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void getDynamicMsgUnreadCount(Callback<LiveDynamicMsgObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * The DataCallback2 is never invoked, unlike the Callback-based methods that report failure.
     */
    public void addLiveLinkGroup(Activity activity, Bundle bundle, DataCallback2<String> callback) {
    }

    /**
     * The read count is not stored; the callback is told the call failed.
     */
    public void setDynamicMsgReadCount(int readCount, Callback<LiveDynamicMsgObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Cursor, count and paging direction are all ignored before the failure report.
     */
    public void getLiveFuncMsgs(long cursor, int count, boolean forward, Callback<List<LiveFuncMsgObject>> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * The cid and bizType are not read; a non-null callback receives the empty-string failure.
     */
    public void getLiveDetail(long cid, String bizType, Callback<OpenLiveDetailObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void onLogout() {
    }

    public boolean isPublicLiveInterceptorEnable() {
        return false;
    }

    public boolean isClassroomInterceptorEnable() {
        return false;
    }

    /**
     * No listener list is kept, so registering here has no effect and nothing will ever be
     * notified.
     */
    public void registerLiveStatusListener(PlaybackStateListener listener) {
    }

    /**
     * Matching no-op: since nothing was stored, there is nothing to remove.
     */
    public void unregisterLiveStatusListener(PlaybackStateListener listener) {
    }

    public boolean isFloatWindowPlaying() {
        return false;
    }

    /**
     * Returns null; no video view is created for the context.
     */
    public BaseDingTalkVideoView createVideoView(Context context) {
        return null;
    }

    /**
     * The observer is not retained, so it never receives list changes.
     */
    public void addLiveListChangeListener(PlaybackObserver observer) {
    }

    public void removeLiveListChangeListener(PlaybackObserver observer) {
    }

    public boolean isLiveDestoryed() {
        return false;
    }

    public boolean isLiveRecordVisible(Conversation conversation) {
        return false;
    }

    public boolean needCheckFloatWindowPermission() {
        return false;
    }

    public boolean isMineLiveEntranceEnabled() {
        return false;
    }

    /**
     * Returns null, leaving callers without a player for the given parent.
     */
    public VideoPlayerBase getVideoViewCompat(Activity activity, ViewGroup viewGroup) {
        return null;
    }

    public void detachedFromVideoParent() {

    }

    public boolean isMineStudyEntranceUpgrade() {
        return false;
    }

    public boolean isRecordRedDot(String conversationId) {
        return false;
    }

    /**
     * The flag is dropped, so isRecordRedDot still answers false for the same conversation id.
     */
    public void setRecordRedDot(String conversationId, boolean isRedDot) {
    }

    /**
     * Neither the play object nor the landing URL is used.
     */
    public void refreshLiveView(LivePlayObject livePlayObject, String landingUrl) {
    }

    public boolean isLivePlaying() {
        return false;
    }

    public boolean isLiveShareEnable() {
        return false;
    }

    /**
     * The intent is not inspected; autoplay is always reported off.
     */
    public boolean isAutoPlay(Intent intent) {
        return false;
    }

    public boolean isLiveConversationEntranceUrl(String url) {
        return false;
    }

    public boolean isOnFullScreenPlayer() {
        return false;
    }

    public boolean isAnchorLive() {
        return false;
    }

    public boolean isAllowBackgroundPlay() {
        return false;
    }

    /**
     * Empty body; no cached drawing is refreshed.
     */
    public void updateDrawingCache() {

    }
}
