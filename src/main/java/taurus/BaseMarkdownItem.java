/*
 * Renders a chat row that shows a markdown message card and opens the message's mini-app link when
 * the card is tapped. initViews finds the card views and applies the v2 padding when that gray
 * flag is on. It records the row's starting background, wires the touch, click and long-click
 * listeners, and then hands the cell to the subclass's bindCard. Each bindExtra renders the
 * markdown through a MarkdownRenderer, calls the subclass's bindMessage, and sets the remind icon.
 * The renderer's plain text feeds getSummary and getAccessibilityDesc, and the cid and content
 * type that callers set go into the bundle that opens the link.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;

import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Subclasses choose the two layouts, supply the pressed-state background in getNameLoader, may
 * replace the release handling in getBadgeLoader, and bind per-message status.
 */
public abstract class BaseMarkdownItem extends AbsUserMsgViewHolder {

    ViewGroup container;
    /**
     * Captured from rootView in initViews; the default getBadgeLoader puts it back when a touch
     * ends.
     */
    private Drawable originalBackground;
    /**
     * Built once and reused, so calling initViews again on the same holder reattaches the same
     * listener instead of allocating a new one.
     */
    private View.OnTouchListener touchListener;
    /**
     * Set through updateNameText and sent as "cid" in the bundle that opens the mini-app link; it
     * stays null until set.
     */
    private String cid;
    /**
     * Set through setContentType; only 1 and 2 add a ding_content_type to the link bundle.
     */
    private int contentType;
    private InterceptableLinearLayout markdownParent;
    private GifImageView remindIcon;
    /**
     * Created on the first successful render and reused for later messages; getSummary and
     * getAccessibilityDesc read its plain text.
     */
    private MarkdownRenderer mediaHelper;
    private final String simpleName = getClass().getSimpleName();

    BaseMarkdownItem(boolean isOutgoing) {
        super(isOutgoing);
    }

    @Override
    protected void initViews(Activity context, View cell) {
        container = (ViewGroup) rootView.findViewById(ImResources.Ids.ll_container);
        markdownParent = (InterceptableLinearLayout) rootView.findViewById(ImResources.Ids.ll_markdown_parent);
        // Sizes are in dp and converted to pixels, 6dp top and 3dp bottom; with the flag off, the
        // layout's own padding stays.
        if (ImGrayConfig.isMiniAppShareCardTypeV2Enabled()) {
            int topPadding = ActivityUtils.dpToPx(AppContext2.getInstance().getApplication(), 6.0F);
            int bottomPadding = ActivityUtils.dpToPx(AppContext2.getInstance().getApplication(), 3.0F);
            markdownParent.setPadding(0, topPadding, 0, bottomPadding);
        }
        // Read before any touch handling changes the background, so the default release handler
        // restores the layout's own drawable.
        originalBackground = rootView.getBackground();
        remindIcon = (GifImageView) cell.findViewById(ImResources.Ids.iv_remind);
        DtCardView cardView = (DtCardView)cell.findViewById(ImResources.Ids.chatting_card_view);
        ViewStyler.applyStyle(cardView, ResourceUtils.getDimen(ImResources.DimenIds.im_chat_card_bg_radius));
        // The listeners need markdownParent found above, and bindCard, the subclass hook, runs
        // only after the shared views are set up.
        setupListeners();
        bindCard(cell);
    }

    private void setupListeners() {
        if (touchListener == null) {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN shows the pressed state; UP and CANCEL both restore it, so a gesture
                    // that is aborted or scrolled away does not leave the card looking pressed.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            getNameLoader();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            getBadgeLoader();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click and long-click
                    // listeners on the same view still fire.
                    return false;
                }
            };
        }
        markdownParent.setOnLongClickListener(chatAnalytics);
        markdownParent.setOnTouchListener(touchListener);
        markdownParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniAppDo miniAppDo = MessageUtils2.getMiniAppDo(message);
                // With no mini-app data or an empty link, the tap does nothing.
                if (miniAppDo == null || TextUtils.isEmpty(miniAppDo.miniAppLink)) {
                    return;
                }
                Bundle options = new Bundle();
                options.putString("url", miniAppDo.miniAppLink);
                options.putString("cid", logMessageView());
                // Example: contentType 1 adds ding_content_type 1007, 2 adds 1008, and any other
                // value leaves the key out.
                if (updateAvatarBadge() == 1) {
                    options.putInt("ding_content_type", 1007);
                } else if (updateAvatarBadge() == 2) {
                    options.putInt("ding_content_type", 1008);
                }
                LightAppRuntimeReverseInterface.getInterfaceImpl()
                        .navToCommonWebView(activity, options);
            }
        });
        markdownParent.interceptTouchEvent(true);
    }

    /**
     * Only messages that carry mini-app data are rendered; for the others the renderer is not
     * called at all.
     */
    private void updateNameView(Activity context, Message message) {
        MiniAppDo miniAppDo = MessageUtils2.getMiniAppDo(message);
        if (miniAppDo != null) {
            String mediaId = MessageFlagHelper.getMediaId(message);
            Map<String, AuthMediaParam> params = MessageUtils2.getAuthMediaParams(message, 1203);
            bindAuthMedia(context, message, mediaId, params);
        }
    }

    private void bindAuthMedia(Activity context, Message message, String mediaId, Map<String, AuthMediaParam> authMediaParams) {
        // Renders only inside a ChatMsgBaseActivity whose markdown cache is non-null. Elsewhere
        // mediaHelper stays null and the summary text is "".
        if (context instanceof ChatMsgBaseActivity
                && ((ChatMsgBaseActivity) context).getMarkdownCache() != null) {
            final ChatMsgBaseActivity chatMsgActivity = (ChatMsgBaseActivity) context;
            // The renderer is tied to markdownParent and to the activity's executor, cache,
            // renderer builder and parser, so a holder keeps the first activity's ones.
            if (mediaHelper == null) {
                mediaHelper = new MarkdownRenderer(markdownParent,
                        chatMsgActivity.getTaskExecutor(),
                        chatMsgActivity.getMarkdownCache(),
                        chatMsgActivity.getMarkdownRendererBuilder(),
                        chatMsgActivity.getMarkdownParser());
            }
            // Rendering is keyed by messageId and also receives read-only mode, the message's
            // @-mentioned open ids, the auth media params and per-message default drawables.
            mediaHelper.render(message.messageId(), message, mediaId, isReadOnlyMode(), message.atOpenIds(), authMediaParams, DefaultDrawables.resolveDrawables(message));
        }
    }

    /**
     * Default release handling restores the background captured in initViews; subclasses may
     * replace it.
     */
    void getBadgeLoader() {
        rootView.setBackgroundDrawable(originalBackground);
    }

    protected abstract void getNameLoader();

    /** The row layout: the mini-app card layout while the mini-app share card (v2) is on. */
    @Override
    protected int getLayoutId() {
        return ImGrayConfig.isMiniAppShareCardTypeV2Enabled() ? getMiniAppLayoutRes() : getLayoutRes();
    }

    protected abstract int getLayoutRes();

    protected abstract int getMiniAppLayoutRes();

    @Override
    protected void bindExtra(Activity context, Message message, int position) {
        // Order: markdown render first, then the subclass's status binding, then the remind icon.
        updateNameView(context, message);
        bindMessage(context, message, position);
        MessageRemindHelper.bindRemindIcon(context, message, remindIcon);
    }

    protected abstract void bindMessage(Activity activity, Message message, int i);

    protected abstract void bindCard(View cell);

    @Override
    public String getAccessibilityDesc() {
        // Joins sender name, the "sent" accessibility string and the rendered plain text; the last
        // part is empty while no renderer exists.
        return StringUtils3.join(this.getSenderName(), this.getResString(ImResources.StringIds.dt_accessibility_conversation_send), this.mediaHelper == null ? "" : this.mediaHelper.getPlainText());
    }

    @Override
    public String getSummary() {
        return this.mediaHelper == null ? "" : this.mediaHelper.getPlainText();
    }

    /**
     * Stores the value sent as "cid" when the card is tapped.
     */
    void updateNameText(String nick) {
        cid = nick;
    }

    private String logMessageView() {
        return cid;
    }

    /**
     * Stores the value that chooses ding_content_type in the tap handler.
     */
    void setContentType(int avatarType) {
        contentType = avatarType;
    }

    private int updateAvatarBadge() {
        return contentType;
    }
}
