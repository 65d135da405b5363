/*
 * Renders a chat row for a shared space file or space link as a card with a name, a description, a
 * status, an optional preview image and an operations bar. bindViews inflates the subclass card
 * layout into the row's content stub once and caches the card views. Each bindExtra then reads the
 * message's third-party model into either spaceDo or spaceLinkDo, runs the file binder, the link
 * binder or a full reset, and finally lets the subclass run bindExtra2. Delayed preview tasks on
 * the shared main-thread handler are cancelled on every bind, so callbacks meant for an earlier
 * file are dropped. Subclasses supply the two layouts and their own view setup.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.shimmer.ShimmerFrameLayout;
import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkbase.widgets.views.MsgItemOperationsView;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.cspacebase.constants.EnumCSpaceSourceOperate;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaIdManager;

import pl.droidsonroids.gif.GifImageView;

public abstract class CspaceFileItemBase extends AbsUserMsgViewHolder {
    private ImageView fileFlag;
    private RelativeLayout statusLayout;
    private TextView statusText;
    private DtIconFontTextView statusIcon;
    private GifImageView remindView;
    private ImageView fileIcon;
    private TextView fileNameText;
    private LinearLayout descLayout;
    private TextView fileDescText;
    private LinearLayout previewLoadingLayout;
    private TextView previewLoadingText;
    private ShimmerFrameLayout previewShimmer;
    private LinearLayout previewContentLayout;
    private View cardContainer;
    /**
     * Package-private so subclasses in this package can style the row; set once in bindViews.
     */
    View containerLayout;
    DtCardView cardView;
    /**
     * After getNameScheme, at most one of spaceLinkDo and spaceDo is non-null, because both are
     * cleared first; which one is set decides the binder that bindExtra runs.
     */
    private SpaceLinkDo spaceLinkDo;
    SpaceDo spaceDo;
    private ProgressBar transProgress;
    private TextView previewStatusText;
    private TextView actionText;

    /**
     * Package-private for subclasses; it is made visible only when showPreview resolves a URL.
     */
    MakeupImageView previewImage;
    private MsgItemOperationsView operationsView;
    private View topicDivider;

    CspaceFileItemBase(boolean isToItem) {
        super(isToItem);
    }

    /** The row layout, with the bubble and the content stub. */
    protected abstract int getBubbleLayoutRes();

    /** The card layout, inflated into the row's content stub. */
    protected abstract int getContentLayoutRes();

    @Override
    protected int getLayoutId() {
        return getBubbleLayoutRes();
    }

    @Override
    protected void bindViews(Activity act, View containerView) {
        this.view = containerView;
        // The stub is a ViewStub only until its first inflation, which removes it from the tree.
        // On a recycled row this lookup no longer finds a ViewStub, so inflation is skipped and a
        // second inflate, which would fail, is never attempted.
        View stub = containerView.findViewById(R.id.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getContentLayoutRes());
            ((ViewStub) stub).inflate();
        }

        // The card lookups go through bubbleView and must come after the inflation above, because
        // these views live in the content layout just inflated; the remind icon, operations bar,
        // divider and card view are found from the whole row.
        this.cardContainer = bubbleView.findViewById(ResourceIds.IdRes.container);

        this.remindView = (GifImageView) containerView.findViewById(ResourceIds.IdRes.iv_remind);
        this.fileIcon = (ImageView) bubbleView.findViewById(ResourceIds.IdRes.iv_file_icon);
        this.fileFlag = (ImageView) bubbleView.findViewById(ResourceIds.IdRes.iv_file_flag);
        this.fileNameText = (TextView) bubbleView.findViewById(ResourceIds.IdRes.tv_file_name);
        this.descLayout = (LinearLayout) bubbleView.findViewById(ResourceIds.IdRes.ll_desc);
        this.fileDescText = (TextView) bubbleView.findViewById(ResourceIds.IdRes.tv_file_desc);
        this.statusLayout = (RelativeLayout) bubbleView.findViewById(ResourceIds.IdRes.rl_file_status);
        this.statusIcon = (DtIconFontTextView) bubbleView.findViewById(ResourceIds.IdRes.icon_file_status);
        this.statusText = (TextView) bubbleView.findViewById(ResourceIds.IdRes.tv_file_status);
        this.previewLoadingLayout = (LinearLayout) bubbleView.findViewById(ResourceIds.IdRes.ll_file_preview_loading);
        this.previewShimmer = (ShimmerFrameLayout) bubbleView.findViewById(ResourceIds.IdRes.sfl_file_preview_loading);
        this.previewLoadingText = (TextView) bubbleView.findViewById(ResourceIds.IdRes.tv_file_preview_loading);
        this.previewContentLayout = (LinearLayout) bubbleView.findViewById(ResourceIds.IdRes.ll_file_preview_content);
        this.previewImage = (MakeupImageView) bubbleView.findViewById(ResourceIds.IdRes.iv_file_preview_content);
        this.operationsView = (MsgItemOperationsView) containerView.findViewById(ResourceIds.IdRes.miov_file_operations);
        // The operations bar is coloured once here rather than on every bind.
        this.setOperationColors(this.operationsView);
        this.topicDivider = containerView.findViewById(ResourceIds.IdRes.v_topic_divider);
        this.cardView = (DtCardView) containerView.findViewById(ResourceIds.IdRes.chatting_card_view);
        this.containerLayout = containerView.findViewById(ResourceIds.IdRes.ll_container);
        // The subclass hook runs after the shared card views are cached, so it can use them.
        initViews(containerView);
        this.transProgress = (ProgressBar) containerView.findViewById(ResourceIds.IdRes.file_trans_progress);
        this.previewStatusText = (TextView) containerView.findViewById(ResourceIds.IdRes.tv_file_preview_status);
        this.actionText = (TextView) containerView.findViewById(ResourceIds.IdRes.tv_file_action);
    }

    protected abstract void bindExtra2(Activity act, Message message, int position);

    protected abstract void initViews(View containerView);

    @Override
    protected void bindExtra(Activity act, Message message, int position) {
        // 设置属性
        this.message = message;

        // icon提醒
        MessageRemindHelper.bindRemindIcon(act, message, remindView);

        // This must run before the branch below. It clears both models before reading them again,
        // so a row recycled from a link message does not keep the old link when it is bound to a
        // file.
        getNameScheme(message);

        // A SpaceDo takes precedence over a SpaceLinkDo, and with neither every view is reset.
        // bindExtra2 runs after this, so subclasses see the final shared state.
        if (this.spaceDo != null) {
            updateNameView(act, message);

        } else if (this.spaceLinkDo != null) {
            bindUserTypeTag(act, message);

        } else {
            getNameLoader();
        }

        bindExtra2(act, message, position);

        // 消息已读
        markMessageRead(message);
    }

    /**
     * Gives both colour arguments of each of the three buttons the same blue.
     */
    private void setOperationColors(MsgItemOperationsView operationsView) {
        if (operationsView != null) {
            int one = ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color);
            operationsView.setLeftColor(one, one);
            operationsView.setMidColor(one, one);
            operationsView.setRightColor(one, one);
        }
    }

    /**
     * Reads the message's third-party model. A SpaceLinkDo is kept as it is, while a SpaceDo is
     * replaced by what SpaceFileStatus.update returns for this message. A null message, null
     * content or any other model type leaves both fields null.
     */
    private void getNameScheme(Message message) {
        this.spaceDo = null;
        this.spaceLinkDo = null;
        if (message == null || message.messageContent() == null) {
            return;
        }

        Object thirdPartyModel = MessageExtras.getThirdPartyDo(message);
        if (thirdPartyModel instanceof SpaceLinkDo) {
            this.spaceLinkDo = (SpaceLinkDo)thirdPartyModel;

        } else if (thirdPartyModel instanceof SpaceDo) {
            this.spaceDo = (SpaceDo)thirdPartyModel;
            spaceDo = SpaceFileStatus.update(spaceDo, message);
        }
    }

    /**
     * Returns the card to an empty state: pending preview tasks are cancelled, click handling is
     * removed, the texts are blanked, and the flag, preview area and operations bar are hidden.
     * bindExtra uses it when there is no model, and bindUserTypeTag uses it when the link yields
     * no name pair.
     */
    private void getNameLoader() {
        getBadgeLoader();

        if (cardContainer != null) {
            cardContainer.setOnClickListener(null);
        }

        // 关闭flag
        fileFlag.setVisibility(View.GONE);

        // 内容置空
        fileNameText.setText("");
        fileDescText.setText("");

        // 关闭预览
        previewLoadingLayout.setVisibility(View.GONE);
        previewShimmer.setVisibility(View.GONE);
        previewShimmer.stopShimmer();
        previewLoadingText.setVisibility(View.GONE);
        previewContentLayout.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);

        // 操作栏隐藏
        operationsView.setVisibility(View.GONE);
        operationsView.setOperationListener(null);
    }

    /**
     * Binds a file card from spaceDo, which bindExtra has already checked is non-null. Every path
     * ends in showPreview or logMessageView, so the preview area is always settled for the current
     * file. The operations bar is either bound or hidden with its listener cleared.
     */
    private void updateNameView(final Activity act, final Message message) {
        // 点击打开文件
        if (cardContainer != null) {
            // A new listener is set on each bind, replacing the earlier one, so a click acts on
            // this bind's act and message.
            cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackInfoUtil.trackMessageClick(act, message);
                    ReplyTracker.track(message, "Button_ClickFilecard");
                    ReplyTracker.track(message, "OpenFile");

                    // Click tracking fires in both cases. Expired files get the expiry toast
                    // instead of opening.
                    if (!FileExpireHelper.isMessageExpired(message.conversation(), message)) {
                        SpaceBubbleHelper.openMessageFile(act, message, CspaceFileItemBase.this, chatType);
                    } else {
                        FileExpireHelper.remindIfExpired(message, true);
                    }
                }
            });
        }

        // 文件通用状态栏
        SpaceBubbleHelper.bindSpaceBubble(spaceDo, message, fileIcon, fileFlag, fileNameText, descLayout, fileDescText,
                statusLayout, statusIcon, statusText);
        // The placeholder progress and status texts are bound only while this ImGrayConfig switch
        // is on.
        if (ImGrayConfig.isFilePlaceholderEnabled()) {
            SpaceBubbleHelper.bindPreviewStatus(DeviceUtil2.isTablet(activity), message, transProgress, previewStatusText, actionText);
        }

        // Cancels any loading timeout posted for an earlier file before the preview state is
        // decided.
        getBadgeLoader();

        // The thumbnail branch needs all four conditions: thumbnails are allowed for the message,
        // the file is not encrypted, online preview supports its fileType, and SpaceFileStatus
        // does not mark it unsafe.
        if (SpaceBubbleHelper.shouldShowThumbnail(message) && !spaceDo.isEncrypt()
                && SpaceInterface.getInterfaceImpl().isSupportPreviewOnlineIncludeAudioAndVideo(spaceDo.fileType) && !SpaceFileStatus.isUnsafe(spaceDo)) {
            // 文件预览状态
            int picStatus = spaceDo.picStatus;

            // picStatus is compared as a raw number. A value of 2 may show the preview; 6 and 7
            // hide the operations bar; any other value keeps the bar and shows no preview. For
            // example, picStatus 6 ends in logMessageView with the bar gone.
            if (picStatus != 2) {
                if (picStatus != 6 && picStatus != 7) {
                    logMessageView();
                    bindOperations(message);
                } else {
                    logMessageView();

                    operationsView.setVisibility(View.GONE);
                    operationsView.setOperationListener(null);
                }
            } else {
                // While the preview limit is on, only whitelisted users get the image; the
                // operations stay bound either way.
                if (SpaceFileStatus.isPreviewLimitEnabled() && !SpaceFileStatus.isPreviewWhitelisted()) {
                    logMessageView();
                } else {
                    showPreview();
                }

                bindOperations(message);
            }
        } else {
            // Outside the thumbnail branch no preview is shown. The bar is hidden only for
            // picStatus 6 or 7 or an unsafe file; an encrypted file with picStatus 3, for example,
            // still gets its operations.
            if (spaceDo.picStatus == 6 || spaceDo.picStatus == 7
                    || SpaceFileStatus.isUnsafe(spaceDo)) {
                logMessageView();
                operationsView.setVisibility(View.GONE);
                operationsView.setOperationListener(null);
            } else {
                logMessageView();
                bindOperations(message);
            }
        }
    }

    private final Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }

            if (spaceDo == null) {
                return;
            }

            if (previewShimmer == null) {
                return;
            }

            if (!(previewShimmer.getTag() instanceof String)) {
                return;
            }

            // 只在标签仍是当前文件时更新
            if (!TextUtils.equals(spaceDo.fileId, (String)previewShimmer.getTag())) {
                return;
            }

            getBadgeLoader();
            updateAvatarBadge();
        }
    };

    /**
     * updateAvatarBadge posts this with a 2000 ms delay, and when it runs it collapses the preview
     * area. Each guard drops the run: the activity may be gone, the row may hold no file, and the
     * tag check catches a row rebound to another file in the meantime.
     */
    private final Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }

            if (spaceDo == null) {
                return;
            }

            if (previewLoadingText == null) {
                return;
            }

            if (!(previewLoadingText.getTag() instanceof String)) {
                return;
            }

            // 只在标签仍是当前文件时更新
            if (!TextUtils.equals(spaceDo.fileId, (String)previewLoadingText.getTag())) {
                return;
            }

            // Cancels both tasks so nothing else stays pending for this row, then hides the
            // preview area.
            getBadgeLoader();
            logMessageView();
        }
    };

    /**
     * Removes both preview tasks from the shared main-thread handler. Each holder owns its own
     * Runnable instances, and removeCallbacks matches by instance, so tasks posted by other rows
     * stay queued.
     */
    private void getBadgeLoader() {
        MainThreadHandler handler =  MainThreadHandler.getInstance();
        handler.removeCallbacks(hideLoadingTask);
        handler.removeCallbacks(loadingTimeoutTask);
    }

    /**
     * Loads the preview only when picAuthUrl is a media id that one of the two resolvers turns
     * into a URL. An empty value, a value that is not a media id, or two empty resolutions hide
     * the preview instead.
     */
    private void showPreview() {
        final String mediaId = spaceDo.picAuthUrl;

        if (TextUtils.isEmpty(mediaId)) {
            logMessageView();
            return;
        }

        if (!MediaIdManager.isMediaIdString(mediaId)) {
            logMessageView();
            return;
        }

        // The second resolver is tried only when the first one returns an empty string.
        String urL = MediaUrlResolver.getInstance().resolve(mediaId);
        if (TextUtils.isEmpty(urL)) {
            urL = MediaUrlResolver2.resolve(mediaId);
        }

        if (TextUtils.isEmpty(urL)) {
            logMessageView();
            return;
        }

        // The loading state is hidden before the content is shown, so the two areas are not
        // visible together.
        previewLoadingLayout.setVisibility(View.GONE);
        previewShimmer.stopShimmer();

        previewContentLayout.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        SpaceBubbleHelper.bindPicture(spaceDo, urL, previewImage, ((AbsListView) getParent()), operationsView);
    }

    /**
     * Hides both the loading part and the content part of the preview area and stops the shimmer;
     * the visibility of previewImage itself is left unchanged.
     */
    private void logMessageView() {
        previewLoadingLayout.setVisibility(View.GONE);
        previewShimmer.stopShimmer();
        previewContentLayout.setVisibility(View.GONE);
    }

    /**
     * Switches the preview area to its text-only loading state, tags the loading text with the
     * current fileId and schedules loadingTimeoutTask. Cancelling first keeps at most one timeout
     * pending per row.
     */
    private void updateAvatarBadge() {
        previewLoadingLayout.setVisibility(View.VISIBLE);
        previewShimmer.setVisibility(View.GONE);
        previewShimmer.stopShimmer();

        previewLoadingText.setVisibility(View.VISIBLE);
        previewContentLayout.setVisibility(View.GONE);

        getBadgeLoader();
        previewLoadingText.setTag(spaceDo.fileId);

        // 2s 后收起加载提示
        MainThreadHandler.getInstance().postDelayed(loadingTimeoutTask, 2000);
    }

    /**
     * Binds the file operations bar. The source passed is the activity's simple class name, or
     * "activity" when no activity is set.
     */
    private void bindOperations(Message message) {
        String source = "activity";
        if (activity != null) {
            source = activity.getClass().getSimpleName();
        }

        SpaceBubbleHelper.bindOperations(spaceDo, message, operationsView, previewImage, null,
                source, this, activity);
    }

    /**
     * Binds a link card. The space interface turns spaceLinkDo into a name pair: its key becomes
     * the title and its value the description of up to two lines. A null pair falls back to the
     * empty state.
     */
    private void bindUserTypeTag(final Activity act, final Message message) {
        NamePair namePair = SpaceInterface.getInterfaceImpl().getSpaceLinkViewModel(spaceLinkDo);

        if (namePair == null) {
            getNameLoader();
            return;
        }

        if (cardContainer != null) {
            // 点击打开链接
            cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackInfoUtil.trackMessageClick(act, message);
                    openSpaceLink(message, act);
                }
            });
        }

        fileFlag.setVisibility(View.GONE);

        fileNameText.setText(namePair.getKey());
        // setSingleLine(false) resets the line limit in TextView, so setMaxLines has to come after
        // it for the two-line cap to hold.
        fileDescText.setSingleLine(false);
        fileDescText.setMaxLines(2);
        fileDescText.setText(namePair.getValue());

        getBadgeLoader();
        logMessageView();

        // link操作栏展示
        operationsView.setVisibility(View.VISIBLE);
        // The left button offers online editing only when an edit-support model exists for this
        // extension and its type is 1; whether the message is protected is passed in.
        HybridEditModel hybridEditModel = SpaceInterface.getInterfaceImpl().getHybridEditSupportModel(spaceLinkDo.fileExtension, MessageUtils2.isProtectedMessage(message), false);
        if (hybridEditModel != null && hybridEditModel.getType() == 1) {
            operationsView.showLeftOperation(true, hybridEditModel.getName(), ResourceIds.AltStringIds.icon_compile);
        } else {
            operationsView.showLeftOperation(false, null);
        }
        operationsView.showMiddleOperation(false, null);
        // The right button always shows the open-folder action; the dividers are refreshed only
        // after all three buttons are set.
        operationsView.showRightOperation(true, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_open_folder), ResourceIds.AltStringIds.icon_workfile_line);
        operationsView.refreshDidivers();

        // The listener reads spaceLinkDo and the holder's message field at click time, so a
        // recycled row acts on its current binding.
        operationsView.setOperationListener(new MsgItemOperationsView.OperationListener() {
            @Override
            public void onLeftClick() {
                SpaceBubbleHelper.startOnlineEditForLink(spaceLinkDo, CspaceFileItemBase.this.message, activity);
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onRightClick() {
                if (spaceLinkDo == null) {
                    return;
                }

                // A folder link opens the link itself and a file link opens its parent; any other
                // fileType does nothing.
                if (TextUtils.equals(spaceLinkDo.fileType, "folder")) {
                    openSpaceLink(CspaceFileItemBase.this.message, activity);

                } else if (TextUtils.equals(spaceLinkDo.fileType, "file")) {
                    SpaceLinkParams params = new SpaceLinkParams();
                    params.setLink(spaceLinkDo);
                    params.setSourceParam(SourceOperateResolver.buildSourceParam(message, EnumCSpaceSourceOperate.PREVIEW));
                    SpaceInterface.getInterfaceImpl().navToSpaceLinkParent(activity, params);
                }
            }
        });
    }

    /**
     * Opens a space link from the card or from the folder button. An unread message from another
     * user is marked read, and the row is refreshed with a rebuilt chat message, before
     * navigation; the user's own messages skip this because their sender id equals the current
     * uid.
     */
    private void openSpaceLink(Message message, Activity activity) {
        CombineMsgFilter.clickCombinable(message);

        // 他人发送的未读消息标记为已读
        if (message != null && !message.iHaveRead() && (message.senderId() != AppContext2.getInstance().getAppDelegate().getCurrentUid())) {
            message.read();
            updateMessage(ChatMessageBuilder2.getInstance().build(message, chatType));
        }

        // link交互
        ReplyTracker.track(message, "Button_ClickFilecard");
        SpaceLinkParams params = new SpaceLinkParams();
        params.setLink(spaceLinkDo);
        params.setSourceParam(SourceOperateResolver.buildSourceParam(message, EnumCSpaceSourceOperate.PREVIEW));
        SpaceInterface.getInterfaceImpl().navToSpaceLink(activity, params);
    }

    @Override
    public String getAccessibilityDesc() {
        // Reads the name and description back from the bound text views, so the text reflects
        // whichever binder ran last. The parts follow the prefix and the send-file string,
        // separated by single-space strings.
        String sendFile = getResString(ResourceIds.AltStringIds.dt_accessibility_conversation_send_file);
        String fileName = StringUtils3.concat(new String[]{getViewText(fileNameText), " ", getViewText(fileDescText)});
        return StringUtils3.concat(new String[]{getAccessibilityPrefix(),
                sendFile,
                " ",
                fileName

        });
    }

    @Override
    public String getAccessibilityText() {
        // Unlike getAccessibilityDesc, the three parts are passed with no separator strings
        // between them.
        return StringUtils3.concat(new String[]{getResString(ResourceIds.AltStringIds.lst_msg_tip_file),
                getViewText(fileNameText),
                getViewText(fileDescText)});
    }

    @Override
    protected void bindBubbleContent() {
        super.bindBubbleContent();

        if (this.topicDivider == null) {
            return;
        }

        // The topic divider shows only in card style (tablet). Layouts without it return early above.
        if (DeviceUtil2.isTablet(activity)) {
            this.topicDivider.setVisibility(View.VISIBLE);
        } else {
            this.topicDivider.setVisibility(View.GONE);
        }
    }
}
