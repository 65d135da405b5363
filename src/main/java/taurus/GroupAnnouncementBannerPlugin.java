/*
 * Supplies a banner view for a conversation showing an unread announcement tip. bindMenuData
 * stores the conversation. createView then keeps the activity and the ApiCallback, builds the card
 * item and starts ChatGroupTopCardModel with tipCallback. Results reach handleTip, which drops
 * tips that are stale, belong to another conversation, are already read or cannot be parsed, and
 * renders the rest. Errors and the finished view both go back through the callback given to
 * createView, so bindMenuData must come first.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.taurus.dingtalkadapter.im.groupannounce.ChatGroupTopCardBean;
import com.alibaba.taurus.dingtalkadapter.im.groupannounce.ChatGroupTopCardItem;
import com.alibaba.taurus.dingtalkadapter.im.groupannounce.ChatGroupTopCardModel;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;

import java.lang.ref.WeakReference;

@RegisterPlugin("chat_group_announcement_banner_plugin")
public class GroupAnnouncementBannerPlugin implements ViewProvider {

    private ChatGroupTopCardItem topCardItem;
    private Activity activity;
    private MenuContext2 conversationInfo;
    /**
     * handleTip checks this reference, so a tip that arrives after the activity is gone or no
     * longer valid is dropped without any callback.
     */
    WeakReference<Activity> activityRef = null;
    private ApiCallback<View> callback;

    /**
     * Receives the model's result. A null tip or an API error is reported through reportError
     * rather than rendered.
     */
    private SignCallback<GroupAnnouncementBannerTip> tipCallback = new SignCallback<GroupAnnouncementBannerTip>() {

        @Override
        public void onSuccess(GroupAnnouncementBannerTip result) {
            if (result == null) {
                reportError("result is null");
            } else {
                handleTip(result);
            }
        }

        @Override
        public void onError(ApiError error) {
            reportError(error.getErrorMsg());
        }

    };

    @Override
    public void bindMenuData(MenuContext2 data) {
        this.conversationInfo = data;
    }

    @Override
    public void createView(Activity activity, ApiCallback<View> callback) {
        this.activity = activity;
        // If the activity or conversation is missing, the method returns without storing the
        // callback or calling it. The caller then receives neither a view nor an error.
        if (this.activity == null) {
            return;
        }
        if (this.conversationInfo == null) {
            return;
        }
        this.callback = callback;
        topCardItem = new ChatGroupTopCardItem(this.activity, conversationInfo);
        activityRef = new WeakReference<Activity>(this.activity);
        new ChatGroupTopCardModel(this.activity, conversationInfo, tipCallback).start();
    }

    // 仅群聊会话显示
    @Override
    public boolean isVisible() {
        if (conversationInfo == null) {
            return false;
        }

        int type = conversationInfo.getType();
        // Only conversation type 2 counts as visible; a missing conversation is also not visible.
        if (type != 2) {
            return false;
        }

        return true;
    }

    private void handleTip(GroupAnnouncementBannerTip tip) {
        if (activityRef == null
            || activityRef.get() == null
            || !ActivityUtils.isActivityValid(activityRef.get())) {
            return;
        }
        // tip所属的会话与传入的会话不是同一个会话，不进行展示
        if (!TextUtils.equals(conversationInfo.getKey(), tip.conversationId)) {
            // The card is not rendered, but the mismatch is still reported to the caller as an
            // error.
            reportError("result is not belong to cur conversation!");
            return;
        }
        // 如果当前用户已读，不进行展示
        if (tip.currentUserHasRead) {
            // Already-read tips end quietly, with no error reported.
            return;
        }
        if (TextUtils.isEmpty(tip.tipsContent)) {
            reportError("tipsContent is null");
            return;
        }
        ChatGroupTopCardBean bean;
        // tipsContent is parsed as JSON into ChatGroupTopCardBean. Malformed JSON is reported with
        // the parser's message instead of being thrown.
        try {
            bean = JSON.parseObject(tip.tipsContent, ChatGroupTopCardBean.class);
        } catch (JSONException e) {
            reportError(e.getMessage());
            return;
        }
        if (bean == null || bean.getContent() == null) {
            reportError("ChatGroupTopCardBean or content is null");
            return;
        }
        // 没有style时使用默认样式
        if (bean.getStyle() == null) {
            bean.setStyle(AnnouncementTemplateParser.getInstance().parseTemplate("101", ChatGroupTopCardBean.Style.class));
        }
        // Rendering happens only when the card item reports a changed tip, so receiving the same
        // tip again does not call onSuccess again.
        if (topCardItem.isTipChanged(tip)) {
            renderBanner(tip, bean);
        }
    }

    private void renderBanner(GroupAnnouncementBannerTip tip, ChatGroupTopCardBean bean) {
        // bind
        topCardItem.bind(tip, bean);
        // getView
        View newView = topCardItem.getView();
        if (newView == null) {
            // A bind that yields no view is reported as an error with the same code used by
            // reportError.
            callback.onException("11005", "result is null");
        } else {
            callback.onSuccess(newView);
        }
    }

    private void reportError(String errorMessage) {
        // All failures use code 11005 and are also logged. This uses the callback stored by
        // createView, so it must not run before createView has stored it.
        callback.onException("11005", errorMessage);
        TaurusLogger.error("_IM_GD_", "ChatGroupTopCardPluginImpl", "processSuccessResult: " + errorMessage);
    }
}
