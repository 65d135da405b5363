/*
 * Shows one in-app notice for a ding window. The manager fills it through Builder with the parsed
 * payload, the pending-window count and a dismiss listener, and then the notification center calls
 * createView and bindView. bindView sets the title, loads a summary off the main thread, sets the
 * source label and unread badge, and wires each clickable area. Taps on the content, source label
 * or root open the ding list. The two buttons log, may open a chat or comment page, and then
 * dismiss. dismissNotification closes the handle captured in bindView and hands the window model
 * back to the listener, so the manager can show its next pending window.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.notification.DingNotificationVO;
import com.alibaba.taurus.im.base.idl.WindowModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DingInAppNotification extends NotificationItem {

    /**
     * Parsed window payload. bindView may overwrite its bodyType, content and textType, and
     * onViewInstantClick later routes on those overwritten values.
     */
    private DingNotificationVO notificationVO;
    /**
     * Number of windows pending in the manager when this item was built, this one included; the
     * badge appears only above 1.
     */
    private int count;
    private DismissListener dismissListener;
    /**
     * Set in bindView and null before it; dismissNotification checks for null, so onShow before
     * binding still reaches the listener.
     */
    private NotificationHandle handle;
    private WindowModel windowModel;
    /**
     * Saved by createView; the comment-page paths in onViewInstantClick use it rather than the
     * context passed to the click handler.
     */
    private Context context;

    /**
     * inflate with a non-null parent attaches the layout and returns the parent itself, so
     * bindView's findViewById calls search inside the parent.
     */
    @Override
    public View createView(Context context, ViewGroup parent) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.ding_inapp_notification, parent);
    }

    /**
     * Invoked after the handle is dismissed, with this item and its window model, so the owner can
     * drop that model from its queue and show the next one.
     */
    public interface DismissListener {
        void onDismiss(NotificationItem item, WindowModel model);
    }

    /**
     * Each setter writes straight into the item held by the base builder, which obtains it from
     * createItem. withSticky and withPriority only cast the base result, so chained calls keep
     * this class's setters.
     */
    public static class Builder extends NotificationItem.Builder {
        @Override
        protected NotificationItem createItem() {
            return newItem();
        }

        @Override
        public Builder withSticky(boolean sticky) {
            return (Builder) super.withSticky(sticky);
        }

        @Override
        public Builder withPriority(int priority) {
            return (Builder) super.withPriority(priority);
        }

        public Builder setNotificationVO(DingNotificationVO notificationVO) {
            ((DingInAppNotification) item).notificationVO = notificationVO;
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            ((DingInAppNotification) item).dismissListener = dismissListener;
            return this;
        }

        public Builder setCount(int count) {
            ((DingInAppNotification) item).count = count;
            return this;
        }

        public Builder setWindowModel(WindowModel windowModel) {
            ((DingInAppNotification) item).windowModel = windowModel;
            return this;
        }

        /**
         * The window id becomes the item's tag. The manager matches windowDismiss ids against it,
         * and click logging reports it.
         */
        public Builder setWindowTag(String windowId) {
            ((DingInAppNotification) item).tag = windowId;
            return this;
        }

        /**
         * Returns the same instance the setters mutated; no copy is made.
         */
        public DingInAppNotification build() {
            return (DingInAppNotification) item;
        }

        protected DingInAppNotification newItem() {
            return new DingInAppNotification();
        }
    }

    @Override
    public void bindView(final Context context, View view, NotificationHandle handle) {
        // Every click handler and onShow depend on this handle, so it must be stored before any
        // listener below can fire.
        this.handle = handle;

        //Bind Layout
        TextView headerView = view.findViewById(R.id.ding_inapp_notification_title);
        headerView.getPaint().setFakeBoldText(true);
        headerView.setText(NotificationText.getTitle());

        //Content
        TextView contentView = view.findViewById(R.id.ding_inapp_notification_content);
        if (contentView instanceof EmojiconTextView) {
            ((EmojiconTextView) contentView).setEmotionEnabled(true);
        }
        // A non-empty ding body takes priority over the generic fields. Both the summary text and
        // the bodyType check in onViewInstantClick then see the ding body.
        if (!TextUtils.isEmpty(notificationVO.dingBodyContent)) {
            notificationVO.bodyType = notificationVO.dingBodyContentType;
            notificationVO.content = notificationVO.dingBodyContent;
            notificationVO.textType = notificationVO.dingBodyTextType;
        }
        // Fills the text asynchronously; until the summary arrives the view keeps its inflated
        // text.
        bindSummary(notificationVO, contentView);
        contentView.setOnClickListener(v -> onContentClick(handle, context, v));

        //group name
        if (notificationVO.source != null) {
            TextView groupNameView = view.findViewById(R.id.ding_inapp_notification_group_name);
            // Any failure while binding the source hides the label, but the click listener is
            // still attached.
            try {
                DingMessageUtils2.bindSourceView(context,groupNameView,notificationVO);
            }catch (Exception e){
                groupNameView.setVisibility(View.GONE);
            }
            groupNameView.setOnClickListener(v -> onGroupClick(handle, context, v));
        }

        view.setOnClickListener(v -> onRootClick(handle, context, v));

        //unread count
        TextView unreadCount = view.findViewById(R.id.ding_inapp_notification_unread_count);
        // For example, count 3 shows the unread text built from 3, while 1 or 0 hides the badge.
        if (count > 1) {
            unreadCount.setText(NotificationText.getUnreadCountText(count));
            unreadCount.setVisibility(View.VISIBLE);
        } else {
            unreadCount.setVisibility(View.GONE);
        }
        // bind button
        view.findViewById(R.id.ding_not_process_temporary).setOnClickListener(v -> onDismissClick(handle, v));
        view.findViewById(R.id.ding_view_instant).setOnClickListener(v -> onViewInstantClick(handle, context, v));
    }


    /**
     * Content, source label and root taps share this logic. While the pattern lock page is on top,
     * the tap only dismisses. Otherwise it opens the ding list and leaves the notice showing.
     */
    private void onContentClick(NotificationHandle handle, Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "DingInAppNotification", "isLockPageActivity，skipped");
            dismissNotification(handle);
            return;
        }
        openDingList(context);
    }

    private void onGroupClick(NotificationHandle handle, Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "DingInAppNotification", "isLockPageActivity，skipped");
            dismissNotification(handle);
            return;
        }
        openDingList(context);
    }

    private void onRootClick(NotificationHandle handle, Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "DingInAppNotification", "isLockPageActivity，skipped");
            dismissNotification(handle);
            return;
        }
        openDingList(context);
    }

    private void onDismissClick(NotificationHandle handle, View v) {
        logClick(getTag(), "ding");
        dismissNotification(handle);
    }

    /**
     * Picks a destination from bodyType and records where it went. Media bodies with a msgId in
     * source.ext jump to that message in the chat and stay logged as list. Attachment or URL
     * bodies do the same when msgId exists, and otherwise open the ding comment page logged as
     * session. Every other type opens the comment page.
     */
    private void onViewInstantClick(NotificationHandle handle, Context context, View v) {
        if (DingNotificationManager.isPatternLockShowing()) {
            TaurusLogger.error("_IM_GD_", "DingInAppNotification", "isLockPageActivity，skipped");
            dismissNotification(handle);
            return;
        }
        String viewAt = "list";
        if (DingMessageUtils2.isMediaType(notificationVO.bodyType)) {
            // For media, a missing ext or an empty msgId opens nothing, but logging and dismissal
            // below still run.
            if (notificationVO.source != null && notificationVO.source.ext != null) {
                try {
                    JSONObject jsExt = JSON.parseObject(notificationVO.source.ext);
                    String msgId = jsExt.getString("msgId");
                    if (!TextUtils.isEmpty(msgId)) {
                        DingMessageUtils2.openChatAndLocateMessage(context, notificationVO.source.sourceId, msgId);
                    }
                } catch (Exception e) {
                    TaurusLogger.error("_IM_GD_","DingInAppNotification","钉通知数据解析失败：" + notificationVO.source.ext);
                }
            }
        } else if ("attachment".equals(notificationVO.bodyType) || "URL".equals(notificationVO.bodyType)) {
            // Any exception here, including a null source or unparsable ext, falls back to the
            // comment page.
            try {
                JSONObject jsExt = JSON.parseObject(notificationVO.source.ext);
                String msgId = jsExt.getString("msgId");
                if (!TextUtils.isEmpty(msgId)) {
                    DingMessageUtils2.openChatAndLocateMessage(context, notificationVO.source.sourceId, msgId);
                } else {
                    DingMessageUtils2.openDingComment(notificationVO.dingId, this.context);
                    viewAt = "session";
                }
            }catch (Exception e){
                DingMessageUtils2.openDingComment(notificationVO.dingId, this.context);
                viewAt = "session";
            }
        } else {
            // Other body types open the ding comment page and are logged as "session".
            DingMessageUtils2.openDingComment(notificationVO.dingId, this.context);
            viewAt = "session";
        }
        // Runs after every branch, so the view is logged and the notice closes whichever page
        // opened, including when none did.
        logView(notificationVO.dingId, viewAt);
        logClick(getTag(), "ding");
        dismissNotification(handle);
    }

    /**
     * Opens the list route at index 1 focused on this ding; the click log receives the window tag
     * as its first argument.
     */
    private void openDingList(Context context) {
        logClick(getTag(), "ding");
        Router.getInstance().build("/ding/list")
                .withInt("dingListIndex", 1)
                .withString("DingId", notificationVO.dingId)
                .navigation(context);
    }

    /**
     * The manager's windowDismiss handling calls onShow to retire an item. Here that closes the
     * handle and notifies the listener, which moves the manager on to its next window.
     */
    @Override
    public void onShow() {
        super.onShow();
        dismissNotification(handle);
    }

    private void logView(String dingId, String viewAt) {
        new EventLogger().recordView(dingId, viewAt);
    }

    private void logClick(String dingId, String viewAt) {
        new EventLogger().recordClick(dingId, viewAt);
    }

    /**
     * The handle is closed before the listener runs, because the listener may immediately show
     * another notice.
     */
    private void dismissNotification(NotificationHandle handle) {
        if (handle != null) {
            handle.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this, windowModel);
        }
    }

    /**
     * The summary is computed on an IO thread and applied on the main thread. Success formats the
     * sender name and summary into the template, and an error puts a default placeholder in the
     * summary slot instead.
     */
    private void bindSummary(final DingNotificationVO vo, final TextView textview) {
        DingMessageUtils2.getNotificationSummary(TaurusManager.getApplication(), vo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((s)->applySummary(vo, textview, s) , (t)-> applyFallbackSummary(textview,vo, t) );
    }

    private static void applyFallbackSummary(TextView textview, DingNotificationVO vo,Throwable t) throws Exception{
        String format = TaurusManager.getApplication().getString(R.string.todo_notification_info);
        String text = String.format(format,
                NotificationText.formatSenderName(vo.senderName),
                TaurusManager.getApplication().getString(R.string.ding_parse_default));
        textview.setText(text);
    }

    /**
     * Sets plain text first and then rebuilds a spannable from it for emoji rendering. Casting the
     * view's context to Activity requires an Activity context for this view.
     */
    private static void applySummary(DingNotificationVO vo, TextView textview, String radarResult) throws Exception {
        String format = TaurusManager.getApplication().getString(R.string.todo_notification_info);
        String text = String.format(format, NotificationText.formatSenderName(vo.senderName), radarResult);
        textview.setText(text);
        SpannableString spannable = new SpannableString(textview.getText());
        DingMessageUtils2.showEmojiText((Activity) textview.getContext(), spannable, textview, text);
    }

    @Override
    public int getDisplayMode() {
        return 1;
    }

}
