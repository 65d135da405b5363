/*
 * Base holder for chat message rows: bindViews looks up the row's views once, and bindExtra
 * refreshes them each time a message is bound. For ding messages, bindExtra draws the read badge
 * through getBadgeLoader and registers a one-shot listener with the read-info cache that redraws
 * the badge when a matching ding id changes. When isReadOnlyMode() is true the badge shows read or
 * unread counts; otherwise logMessageView asks DingService to mark the ding read. A static id set
 * shared by all holders stops repeat mark-read requests. bindViews must run before bindExtra,
 * which uses the views and helper it sets up.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taurus.android.database.ding.model.DingReadInfo;
import com.alibaba.taurus.dingtalkadapter.im.dingplugin.DingMsgReadStatusChangedMessage;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.wukong.im.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseMessageViewHolder extends AbsUserMsgViewHolder {
    protected TextView        titleExtensionView;

    private ImageView         dingIconView;

    private ReadInfoListener  dingReadListener;

    protected View            itemView;

    /**
     * Created only in bindViews when isReadOnlyMode() holds; bindExtra calls it under the same
     * check.
     */
    private MessageStatusBinder personStatusHelper;

    protected View            contentViewStub;

    private TextView          unreadCountView;
    private final ChatTitleClickHelper titleHelper = new ChatTitleClickHelper();

    // ids of ding messages that are already marked read or being marked
    private static Set<Long> readMessageIds;

    static {
        // A static block runs once when the class loads, so these global flags and the emotion
        // appender are set before any holder exists, and every later holder shares them.
        TopicFlags.enabled = false;
        TopicFlags.weexEnabled = false;
        EmotionInteractionAppender.setInstance(new SampleEmotionsInteraction());
        // Static, so an id added by one row also blocks a repeat mark-read call from any other
        // row. It is taken out again when the request fails, or when that message is rebound as
        // non-ding content of type 6007.
        readMessageIds = new HashSet<>();
    }

    public BaseMessageViewHolder(boolean isSelfRendered) {
        super(isSelfRendered);
    }


    @Override
    protected void bindViews(Activity activity, View view) {
        this.activity = activity;
        itemView = view;
        rootView = view;

        contentViewStub = view.findViewById(AppResources9.IdResources.chatting_content_view_stub);
        dingIconView = (ImageView) view.findViewById(AppResources9.IdResources.message_ding_icon);
        unreadCountView = (TextView) view.findViewById(AppResources9.IdResources.chatting_unreadcount_tv1);
        titleExtensionView = (TextView) view.findViewById(AppResources9.IdResources.chatting_title_extension);

        if(isReadOnlyMode()) {
            personStatusHelper = MessageStatusBinder.create(view, readStatusView);
        }
        // Passes the holder's message field as it is at this point; the helper keeps that
        // reference for its click dialog, and bindExtra does not call bind again.
        titleHelper.bind(activity, message, nickView, titleExtensionView, personStatus, customGroupRoles);
    }

    @Override
    public void bindExtra(Activity activity, final Message message, int position) {
        this.activity = activity;
        this.message = message;

        setMessage(message);

        if(message.conversation() != null){
            setChatType(message.conversation().type());
        }

        if (isReadOnlyMode()) {
            personStatusHelper.updateStatus(activity, message, burnChatMode);
        }

        //ding
        boolean isDing = DingMessageUtils.isDingMessage(message);
        if (isDing) {
            // Draws the badge at once from the message's current data; the listener below only
            // redraws it when fresh read info arrives.
            getBadgeLoader();

            // Holders are reused for other messages, so the listener from the previous bind is
            // dropped before a new one is added; otherwise old listeners would stay in the cache
            // manager.
            if (dingReadListener != null) {
                DingReadInfoCacheManager.getInstance().removeListener(dingReadListener);
            }

            // The callback reads BaseMessageViewHolder.this.message when it fires rather than the
            // captured parameter, so it checks whichever message the holder shows then.
            dingReadListener = new ReadInfoListener() {
                @Override
                public void onReadInfoChanged(List<DingReadInfo> dingReadInfos) {
                    boolean isCurrentDing = false;

                    Map<String, String> privateExtension = BaseMessageViewHolder.this.message.privateExtension();
                    if (privateExtension != null
                            && "ding".equals(privateExtension.get("msgType"))) {
                        String dingId = privateExtension.get("dingId");

                        for (DingReadInfo dingReadInfo : dingReadInfos) {
                            // Null entries are skipped. One read info whose ding id equals this
                            // message's dingId is enough to trigger a redraw.
                            if (dingReadInfo != null && dingReadInfo.getDingId().equals(dingId)) {
                                isCurrentDing = true;
                                break;
                            }
                        }

                          if(isCurrentDing) {
                            getBadgeLoader();
                        }
                    }

                    // The listener unregisters itself after its first callback, whether or not it
                    // matched, so each bind gets at most one redraw from the cache.
                    DingReadInfoCacheManager.getInstance().removeListener(this);
                }
            };

            DingReadInfoCacheManager.getInstance().addListener(dingReadListener);
        } else {
            // The id is dropped only for content type 6007, so a later logMessageView for that id
            // is not blocked by the shared set.
            if (message.messageContent() != null
                    && message.messageContent().type() == 6007) {
                readMessageIds.remove(message.messageId());
            }

            // A non-ding bind still removes the listener left by an earlier ding bind of this
            // reused holder.
            if (dingReadListener != null) {
                DingReadInfoCacheManager.getInstance().removeListener(dingReadListener);
            }
        }

        //显示发送者昵称
        MessageViewUtils.showSenderName(titleExtensionView, message);
        //update ding icon
        updateDingIcon(isDing);
        updateSenderInfo(message);

        // Does nothing unless burnChatMode is true.
        MessageViewUtils.clearBottomMargin(swipeContainer, burnChatMode);
    }

    /**
     * A ding shows a 20dp icon. Otherwise the icon is INVISIBLE, not GONE, and sized to 14dp, so
     * the layout keeps a 14dp gap (for example 28px at density 2).
     */
    private void updateDingIcon(boolean isDing) {
        if (dingIconView != null) {
            if (isDing) {
                dingIconView.setVisibility(View.VISIBLE);
            } else {
                dingIconView.setVisibility(View.INVISIBLE);
            }

            ViewGroup.LayoutParams layoutParams = dingIconView.getLayoutParams();
            layoutParams.width = isDing ? DensityUtil.dpToPx(activity, 20f) :
                    DensityUtil.dpToPx(activity, 14f);
            layoutParams.height = isDing ? DensityUtil.dpToPx(activity, 20f) :
                    DensityUtil.dpToPx(activity, 14f);
            dingIconView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Acts only when privateExtension has msgType "ding". With unreadCount 0 the text reads
     * all-read in a normal chat and read in a burn chat. With 3 it shows the partial-read text
     * formatted with 3 in a normal chat, or unread in a burn chat. A negative count is logged and
     * shown as unread. When isReadOnlyMode() is false, logMessageView runs instead.
     */
    protected void getBadgeLoader() {
        Map<String, String> privateExtension = message.privateExtension();
        if (privateExtension != null
                && "ding".equals(privateExtension.get("msgType"))) {
            if (isReadOnlyMode()) {
                int unreadCount = DingMessageUtils.getUnreadReadCount(message);

                if (unreadCount == 0) {
                    if(getNameScheme(message)) {
                        unreadCountView.setText(AppResources9.StringIds.ding_all_read);
                    }else{
                        unreadCountView.setText(AppResources9.StringIds.ding_read);
                    }
                    unreadCountView.setTextColor(activity.getResources().getColor(AppResources9.ColorRes.ui_common_content_fg_color_alpha_28));
                } else if (unreadCount > 0) {
                    if(getNameScheme(message)) {
                        unreadCountView.setText(String.format(activity.getString(AppResources9.StringIds.ding_partial_read), Integer.valueOf(unreadCount)));
                    }else{
                        unreadCountView.setText(AppResources9.StringIds.ding_unread);
                    }

                    unreadCountView.setTextColor(activity.getResources().getColor(AppResources9.ColorRes.taurus_text_color_blue));
                } else {
                    ImLog.logError("BaseMessageViewHolder", "disposeDingReadInfo : unknow ding msg error!");
                    unreadCountView.setText(AppResources9.StringIds.ding_unread);
                    unreadCountView.setTextColor(activity.getResources().getColor(AppResources9.ColorRes.taurus_text_color_blue));
                }
            } else {
                if (getNameLoader()) {
                    logMessageView();
                }
            }
        }
    }

    /**
     * True only when the message has a conversation and it is not a burn chat; a null conversation
     * counts as false.
     */
    private boolean getNameScheme(Message message) {
        if(message.conversation() == null){
            return false;
        }
        return !ConversationFilter.isBurnChat(message.conversation());
    }

    /**
     * Sends a mark-read request only when dingId is non-empty, selfReadStatus is not "read", and
     * the message id is not already in readMessageIds.
     */
    protected void logMessageView() {
        final Map<String, String> privateExtension = message.privateExtension();
        if (privateExtension != null
                && "ding".equals(privateExtension.get("msgType"))) {
            final String dingId = privateExtension.get("dingId");
            if (!TextUtils.isEmpty(dingId)
                    && !TextUtils.equals("read", privateExtension.get("selfReadStatus"))
                    && !readMessageIds.contains(message.messageId())) {

                // Added before the asynchronous call, so rebinding while the request is in flight
                // does not send a second one.
                readMessageIds.add(message.messageId());

                final DingService service = TaurusSdk.getService(DingService.class);

                service.markDingRead(dingId, "session", new SignCallback() {
                    @Override
                    public void onError(Object error) {
                        // The error object is cast to ApiError to log its code and message.
                        ApiError apiError = (ApiError) error;
                        TaurusLogger.error("_IM_GD_", "BaseMessageViewHolder",
                                "markRead:" + apiError.errorCode + "#" + apiError.errorMsg);
                        // Removing the id on failure lets a later bind try again. On success the
                        // id stays, and the posted event reports the ding's new read state.
                        readMessageIds.remove(message.messageId());
                    }

                    @Override
                    public void onSuccess(Object result) {
                        TaurusSdk.postEvent(new DingMsgReadStatusChangedMessage(dingId));
                    }
                });
            }
        }
    }

    private void updateSenderInfo(Message message) {
        MessageViewUtils.layoutNameViews(activity, personStatus, nickView, titleExtensionView, message);
    }

    private boolean getNameLoader() {
        return true;
    }
}
