/*
 * Abstract chat row for space-file messages. Subclasses supply the bubble layout and the file-card
 * layout, which bindViews inflates into the content stub before looking up the card's views. On
 * each bind, bindExtra parses a SpaceFileDo from the message's custom binary JSON payload into
 * spaceFile. It then either fills in the icon, name, description and operation menu, or clears the
 * card when parsing fails. The menu shows edit, online preview, local preview or a third-party
 * tip, depending on deletion, send status and the preview and edit checks. Each click handler
 * leads to openFile (the card click only when the file is not deleted), which stamps conversation,
 * message, sender and local path data into spaceFile before opening the preview.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.dingtalkbase.shimmer.ShimmerFrameLayout;
import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkbase.widgets.views.MsgItemOperationsView;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public abstract class SpaceFileMsgViewHolder extends BaseMessageViewHolder {

    protected ImageView fileFlagView;
    protected TextView fileNameView;
    protected TextView fileDescView;
    protected TextView collaborationDescView;
    protected MakeupImageView filePreviewView;
    protected View container;
    private ImageView fileIconView;
    private RelativeLayout fileHeaderLayout;
    private LinearLayout previewLoadingLayout;
    private ShimmerFrameLayout previewLoadingShimmer;
    private TextView previewLoadingText;
    private LinearLayout previewContentLayout;
    private GifImageView remindView;
    private MsgItemOperationsView operationsView;

    protected LinearLayout operationMenu;
    protected TextView onlineEditView; // 支持在线编辑
    protected ImageView operationSplitView; // 在线编辑与在线预览之间的分隔符线
    protected TextView onlinePreviewView; // 支持安全预览
    protected TextView localPreviewView; // 只显示一个-本地预览文件内容
    private TextView customTipsView; // 无法预览时提示使用第三方应用打开

    private View topicDivider;

    protected DtCardView cardView;
    /**
     * Filled on each bind by parseSpaceFile and shared by the binders, the preview and edit checks
     * and openFile. Null means the payload could not be parsed; openFile writes into it before
     * opening.
     */
    private SpaceFileDo spaceFile;

    /**
     * The flag is passed straight to the base row.
     */
    public SpaceFileMsgViewHolder(boolean isFromSelf) {
        super(isFromSelf);
    }

    /** The layout of the row's bubble. */
    public abstract int getItemLayoutRes();

    /** The layout of the file card, inflated into the bubble's content stub. */
    public abstract int getReplyLayoutRes();

    @Override
    protected int getLayoutId() {
        // The bubble layout is the row layout; the file card is inflated later, in bindViews.
        return getItemLayoutRes();
    }

    @Override
    public void bindExtra(Activity context, Message msg, int position) {
        super.bindExtra(context, msg, position);
        // message is stored before parsing because canOnlineEdit and openFile read this.message's
        // conversation rather than an argument.
        this.message = msg;
        this.parseSpaceFile(msg);
        // A null spaceFile means the content was not custom or parsing failed, so views from the
        // previous bind are cleared instead.
        if (spaceFile != null) {
            bindSpaceFileView(context, msg);
        } else {
            resetFileViews();
        }
    }

    private void bindSpaceFileView(Activity context, Message msg) {
        if (container != null) {
            // The listeners capture this bind's msg and context, so a later bind replaces them.
            container.setOnClickListener(v -> onPreviewClick(msg, context, v));
            onlineEditView.setOnClickListener(v -> onEditClick(context, msg, v));

            // 批注类文件显示“在线批注”
            if (FileIconHelper.INSTANCE.getFileIcon(spaceFile.fileName, "") == 208) {
                onlineEditView.setText(R.string.taurus_im_space_file_annotate_online);
            } else {
                onlineEditView.setText(R.string.taurus_im_space_file_edit_online);
            }
            onlinePreviewView.setOnClickListener(v -> onOnlinePreviewClick(context, msg, v));
            localPreviewView.setOnClickListener(v -> onLocalPreviewClick(context, msg, v));
        }
        bindFileIcon(spaceFile, msg, fileIconView, fileFlagView);
        bindFileName(spaceFile, msg, fileNameView);
        bindFileDesc(spaceFile, msg, fileDescView);
        // The menu is decided in priority order. A deleted file hides everything. An
        // online-previewable file shows edit and preview, preview only, or nothing if unsent.
        // Otherwise the row shows local preview, nothing if download is allowed, or the
        // third-party tip.
        if (ExtensionUtil.isDeleted(msg)) {
            customTipsView.setVisibility(View.GONE);
            // 文件被删除时，隐藏操作菜单
            setOperationsVisible(false);
        } else if (isOnlinePreviewable()) {
            // 支持在线预览的
            customTipsView.setVisibility(View.GONE);
            // Unsent messages show no actions, matching openFile, which ignores any status other
            // than SENT.
            if (msg.status() != Message.MessageStatus.SENT) {
                // 消息未发送成功时不显示操作
                onlinePreviewView.setVisibility(View.GONE);
                onlineEditView.setVisibility(View.GONE);
                topicDivider.setVisibility(View.GONE);
                operationMenu.setVisibility(View.GONE);
            } else {
                if (canOnlineEdit()) {
                    // 支持在线编辑的文件才需要显示“展开更多”
                    setOperationsVisible(true);
                } else {
                    showOnlinePreviewOnly();
                }
            }
        } else {
            setOperationsVisible(false);
            // 不支持在线预览的文件，判断是否可以支持本地预览。
            if (canLocalPreview()) {
                topicDivider.setVisibility(View.GONE);
                customTipsView.setVisibility(View.GONE);
                // 只有可以本地预览的才显示
                setLocalPreviewVisible(true);
            } else if (CDocumentsInterfaceManager.isDownloadAllowed(spaceFile)) {
                topicDivider.setVisibility(View.GONE);
                customTipsView.setVisibility(View.GONE);
            } else {
                // 既不能在线预览也不能本地预览的要提示用对应第三方APP打开
                topicDivider.setVisibility(View.VISIBLE);
                customTipsView.setVisibility(View.VISIBLE);
                customTipsView.setText(R.string.im_custom_file_view_holder_tips);
                // Clears any compound drawables so the tip shows as plain text.
                customTipsView.setCompoundDrawables(null, null, null, null);
            }
        }
        // Preview and collaboration sections are hidden on every bind that reaches this method; no
        // path here shows them.
        previewLoadingLayout.setVisibility(View.GONE);
        previewContentLayout.setVisibility(View.GONE);
        collaborationDescView.setVisibility(View.GONE);
    }

    private void onPreviewClick(Message msg, Activity context, View v) {
        // Only the card click checks deletion. The edit and preview buttons call openFile
        // directly, though the menu holding them is hidden for deleted files.
        if (ExtensionUtil.isDeleted(msg)) {
            ToastUtil.showToast(AppContext2.getInstance().getApplication(), AppContext2.getInstance().getApplication().getString(R.string.im_file_is_deleted));
            return;
        }
        openFile(context, msg, "preview");
    }

    private void onEditClick(Activity context, Message msg, View v) {
        // Edit is the only action that passes "edit"; the other three handlers pass "preview".
        openFile(context, msg, "edit");
    }

    private void onOnlinePreviewClick(Activity context, Message msg, View v) {
        openFile(context, msg, "preview");
    }

    private void onLocalPreviewClick(Activity context, Message msg, View v) {
        openFile(context, msg, "preview");
    }

    /**
     * Clears the card for a message with no parsed file: unknown icon, empty texts, preview
     * sections hidden, shimmer stopped and operations listener dropped, so nothing from the
     * previous message remains.
     */
    private void resetFileViews() {
        if (container != null) {
            container.setOnClickListener(null);
        }
        fileIconView.setImageResource(R.drawable.file_unkonwn);
        fileFlagView.setVisibility(View.GONE);

        fileNameView.setText("");
        fileDescView.setText("");

        customTipsView.setText("");
        collaborationDescView.setVisibility(View.GONE);

        previewLoadingLayout.setVisibility(View.GONE);
        previewLoadingShimmer.setVisibility(View.GONE);
        previewLoadingShimmer.stopShimmer();
        previewLoadingText.setVisibility(View.GONE);

        previewContentLayout.setVisibility(View.GONE);
        filePreviewView.setVisibility(View.GONE);

        operationsView.setVisibility(View.GONE);
        operationsView.setOperationListener(null);
        operationMenu.setVisibility(View.GONE);
    }

    /**
     * The icon comes from the file name. A null file gets the unknown icon, and a zero resource
     * from the lookup falls back to file_adoc. The flag view, when present, is hidden in every
     * case.
     */
    private static void bindFileIcon(SpaceFileDo file, Message msg, ImageView fileImageView, ImageView fileFlagView) {
        if (fileImageView == null) {
            if (fileFlagView != null) {
                fileFlagView.setVisibility(View.GONE);
            }
            return;
        }
        int resId;
        if (file == null) {
            resId = R.drawable.file_unkonwn;
        } else {
            resId = DingMessageUtils.getFileIconResource(file.fileName);
        }
        if (resId == 0) {
            resId = R.drawable.file_adoc;
        }
        fileImageView.setImageResource(resId);
        if (fileFlagView != null) {
            fileFlagView.setVisibility(View.GONE);
        }
    }

    private static void bindFileName(SpaceFileDo file, Message msg, TextView fileNameView) {
        if (fileNameView == null) {
            return;
        }
        // The parsed file name is set first, then replaced by the message's fileName extension
        // when that is non-empty, so the extension wins.
        if (file != null && !TextUtils.isEmpty(file.fileName)) {
            fileNameView.setText(file.fileName);
        } else {
            fileNameView.setText("");
        }
        String fileName = msg.extension("fileName");
        if (!TextUtils.isEmpty(fileName)) {
            fileNameView.setText(fileName);
        }
    }

    /**
     * Description precedence: no file hides it; a deleted file shows the deleted label; an empty
     * or "success" update status builds size plus edit info. Any other status shows only the size,
     * unless the current user is the last editor; then the status text is shown, or the full
     * description if that text is empty.
     */
    private static void bindFileDesc(SpaceFileDo file, Message msg, TextView fileDescView) {
        if (fileDescView == null) {
            return;
        }
        if (file == null) {
            fileDescView.setVisibility(View.GONE);
            return;
        } else if (ExtensionUtil.isDeleted(msg)) {
            fileDescView.setVisibility(View.VISIBLE);
            fileDescView.setText(AppContext2.getInstance().getApplication().getString(R.string.im_is_deleted));
            return;
        }
        String updateStatus = msg.extension("update_status");
        if (TextUtils.isEmpty(updateStatus) || "success".equals(updateStatus)) {
            buildFileDesc(file, msg, fileDescView);
            return;
        }
        String lastEditorId = msg.extension("lastEditorId");
        // Example: an update status other than success, with a lastEditorId of another user, shows
        // the formatted fileSize extension, or empty text when that size is not positive.
        if (TextUtils.isEmpty(lastEditorId) || !lastEditorId.equals(AccountManager.getCurrentUidString())) {

            long realFileSize = NumberUtils.parseLong(msg.extension("fileSize"));
            if (realFileSize > 0) {
                setDescText(ActivityUtils.formatSize(realFileSize), fileDescView);
            } else {
                setDescText("", fileDescView);
            }
            return;
        }
        String fileStatus = msg.extension("update_status_text");
        if (TextUtils.isEmpty(fileStatus)) {
            buildFileDesc(file, msg, fileDescView);
        } else {
            setDescText(fileStatus, fileDescView);
        }
    }

    /**
     * Builds "size | edit tip". The message's fileSize extension overrides the file's size when
     * positive. lastEditTime is in seconds and is multiplied by 1000 before formatting; a missing
     * editor name becomes empty in the tip. Example: a size of 2048 with no edit time yields only
     * the formatted size. No size with an edit time yields only the tip, without the separator.
     */
    private static void buildFileDesc(SpaceFileDo file, Message msg, TextView fileDescView) {
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        long fileSize = NumberUtils.parseLong(file.fileSize);
        String versionTip = null;
        String desc = null;
        if (fileSize > 0) {
            desc = ActivityUtils.formatSize(fileSize);
        }
        long realFileSize = NumberUtils.parseLong(msg.extension("fileSize"));
        if (realFileSize > 0) {
            desc = ActivityUtils.formatSize(realFileSize);
        }
        if (!TextUtils.isEmpty(desc)) {
            builder.append(desc);
        }
        msg.extension("lastEditorId");
        String lastEditorName = msg.extension("lastEditorName");
        // 秒
        long lastEditTime = NumberUtils.parseLong(msg.extension("lastEditTime"));
        if (lastEditTime > 0) {

            versionTip = String.format(ResourceUtils.getString(R.string.dt_im_space_online_edit_modify_tips_at2), TextFormatter.formatDateTime(lastEditTime * 1000), TextUtils.isEmpty(lastEditorName) ? "" : lastEditorName);
        }
        if (!TextUtils.isEmpty(versionTip)) {
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(versionTip);
        }
        setDescText(builder.toString(), fileDescView);
    }

    /**
     * Every description path except hide ends here, which forces the view visible with up to three
     * wrapped lines, undoing a GONE from an earlier bind.
     */
    private static void setDescText(String text, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setMaxLines(3);
        textView.setSingleLine(false);
        textView.setText(text);
    }

    protected void parseSpaceFile(Message message) {
        // Resetting first makes a failed parse leave null rather than the previous message's file.
        spaceFile = null;
        if (message == null ||
                message.messageContent() == null ||
                !(message.messageContent() instanceof CustomContentImpl)) {
            return;
        }
        // The message must be a MessageDelegate to reach the underlying AIMMessage.
        AIMMessage aimMessage = ((MessageDelegate) message).getMAIMMessage();
        try {
            // The binary data is decoded with the platform default charset and parsed as JSON. The
            // file object is the JSON string under "extension" in the first element of
            // "attachments". A missing key, an empty array or bad JSON throws, and the exception
            // is caught below, leaving spaceFile null.
            byte[] bytes = aimMessage.getContent().customContent.binaryData;
            JSONObject body = JSON.parseObject(new String(bytes));
            JSONArray mapList = body.getJSONArray("attachments");
            String extension = mapList.getJSONObject(0).getString("extension");
            SpaceFileDo fileDo = JSON.parseObject(extension, SpaceFileDo.class);
            // mediaId and spaceId from the content's extension map overwrite the parsed values,
            // with null when a key is absent.
            Map<String, String> extensions = ((MessageContent.CustomMessageContent) message.messageContent()).extension();
            if (extensions != null) {
                fileDo.mediaId = extensions.get("mediaId");
                fileDo.spaceId = extensions.get("spaceId");
            }
            // The field is assigned before the encrypt meta and name are filled in, so an
            // exception in those steps leaves a partly filled spaceFile.
            spaceFile = fileDo;
            spaceFile.encryptMeta = EncryptMetaParser.parseEncryptMeta(message);
            spaceFile.fileName = ExtensionUtil.getFileNameExtension(message);
            // Storing the file on the message lets MessageItemBuilder's SpaceFileDo branch read it
            // through getThirdPartyDo.
            MessageExtras.setThirdPartyDo(message, fileDo);
        } catch (Exception e) {
            ImLog.logInfo("ChatSpaceFileMsgViewHolder", "parse SpaceFileDo exception", e);
        }
    }

    @Override
    protected void bindViews(Activity context, View root) {
        super.bindViews(context, root);
        // The file card of getReplyLayoutRes goes into the row's content stub first.
        if (contentViewStub instanceof ViewStub) {
            ((ViewStub) contentViewStub).setLayoutResource(getReplyLayoutRes());
            ((ViewStub) contentViewStub).inflate();
        }
        this.rootView = root;
        container = itemView.findViewById(R.id.container);
        remindView = root.findViewById(R.id.iv_remind);
        fileHeaderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_file_header);
        fileIconView = (ImageView) itemView.findViewById(R.id.iv_file_icon);
        fileFlagView = (ImageView) itemView.findViewById(R.id.iv_file_flag);
        fileNameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        fileDescView = (TextView) itemView.findViewById(R.id.tv_file_desc);
        collaborationDescView = (TextView) itemView.findViewById(R.id.tv_collaboration_desc);
        previewLoadingLayout = (LinearLayout) itemView.findViewById(R.id.ll_file_preview_loading);
        previewLoadingShimmer = (ShimmerFrameLayout) itemView.findViewById(R.id.sfl_file_preview_loading);
        previewLoadingText = (TextView) itemView.findViewById(R.id.tv_file_preview_loading);
        previewContentLayout = (LinearLayout) itemView.findViewById(R.id.ll_file_preview_content);
        filePreviewView = (MakeupImageView) itemView.findViewById(R.id.iv_file_preview_content);
        operationsView = (MsgItemOperationsView) root.findViewById(R.id.miov_file_operations);
        topicDivider = root.findViewById(R.id.v_topic_divider);
        // The divider starts hidden; the bind methods decide its visibility later.
        topicDivider.setVisibility(View.GONE);
        cardView = (DtCardView) root.findViewById(R.id.chatting_card_view);
        customTipsView = (TextView) root.findViewById(R.id.v_custom_file_tips);
        onlineEditView = root.findViewById(R.id.tv_online_edit);
        onlinePreviewView = root.findViewById(R.id.tv_online_preview);
        localPreviewView = root.findViewById(R.id.tv_local_preview);
        operationMenu = root.findViewById(R.id.ll_operation_menu);
        operationSplitView = root.findViewById(R.id.iv_operation_horizontal_split);
    }

    /**
     * Preview only: edit, local preview and the split line between edit and preview are hidden.
     */
    private void showOnlinePreviewOnly() {
        onlinePreviewView.setVisibility(View.VISIBLE);
        onlineEditView.setVisibility(View.GONE);
        localPreviewView.setVisibility(View.GONE);
        topicDivider.setVisibility(View.VISIBLE);
        operationSplitView.setVisibility(View.GONE);
        operationMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding affects only the divider and the menu container; the buttons inside keep their state,
     * and every showing path sets all of them again.
     */
    private void setOperationsVisible(boolean visible) {
        if (visible) {
            onlinePreviewView.setVisibility(View.VISIBLE);
            onlineEditView.setVisibility(View.VISIBLE);
            topicDivider.setVisibility(View.VISIBLE);
            operationSplitView.setVisibility(View.VISIBLE);
            operationMenu.setVisibility(View.VISIBLE);
            localPreviewView.setVisibility(View.GONE);
        } else {
            topicDivider.setVisibility(View.GONE);
            operationMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Local preview replaces both online actions and the split line.
     */
    private void setLocalPreviewVisible(boolean visible) {
        if (visible) {
            operationMenu.setVisibility(View.VISIBLE);
            topicDivider.setVisibility(View.VISIBLE);
            localPreviewView.setVisibility(View.VISIBLE);
            onlinePreviewView.setVisibility(View.GONE);
            onlineEditView.setVisibility(View.GONE);
            operationSplitView.setVisibility(View.GONE);
        } else {
            localPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindBubbleContent() {
        super.bindBubbleContent();
        // This and bindSpaceFileView both set the divider and tip visibility, so whichever of this
        // method and bindExtra runs last decides them.
        if (!messageContentHelper.isVisible()) {
            topicDivider.setVisibility(View.GONE);
            customTipsView.setVisibility(View.GONE);
        } else {
            topicDivider.setVisibility(View.VISIBLE);
            customTipsView.setVisibility(View.VISIBLE);
        }
    }

    private void openFile(Activity activity, Message msg, String action) {
        // Nothing happens for unsent messages. For sent ones, a null conversation is logged and a
        // null spaceFile is ignored.
        if (msg.status() == Message.MessageStatus.SENT) {
            if (msg.conversation() == null) {
                ImLog.logError("ChatSpaceFileMsgViewHolder", "onFileClick conversation is null!");
                return;
            }
            if (spaceFile == null) {
                return;
            }
            // For messages not marked linked, the dentryId is bound to this message ID through
            // SpaceMessageService before opening. A missing service or empty dentryId only logs,
            // and opening continues.
            if (!ExtensionUtil.isLinked(msg)) {
                SpaceMessageService messageService = TaurusSdk.getService(SpaceMessageService.class);
                String dentryId = ExtensionUtil.getDentryId(msg);
                if (messageService != null && !TextUtils.isEmpty(dentryId)) {
                    messageService.bindWithMessage(dentryId, String.valueOf(msg.messageId()));
                } else {
                    ImLog.logError("ChatSpaceFileMsgViewHolder", "bindWithMsg failed: dentryId=" + dentryId);
                }
            }
            // These fields are written into spaceFile on each click, so the preview model carries
            // the current conversation, message ID and sender, plus the local path when one is
            // stored.
            spaceFile.cid = msg.conversation().conversationId();
            spaceFile.messageId = String.valueOf(msg.messageId());
            spaceFile.senderUid = String.valueOf(msg.senderId());
            if (msg.localExtras() != null) {
                String localPath = msg.localExtras().get("localFilePath");
                if (!TextUtils.isEmpty(localPath)) {
                    spaceFile.path = localPath;
                }
            }

            DingMessageUtils.reportDingRead(msg);

            // The source tag is "im_connectivity" for interconnection conversations and
            // "im_chat_detail" otherwise. It reads this.message, set in bindExtra, not the msg
            // argument.
            CDocumentsInterfaceManager.openPreview(PreviewModel.create(spaceFile, action
                    , DingMessageUtils.isInterconnectionConversation(this.message.conversation()) ? "im_connectivity" : "im_chat_detail"));

            CDocumentsService localPreviewChecker = TaurusSdk.getService(CDocumentsService.class);
            if (localPreviewChecker != null) {
                // After opening, a click is tracked only when local preview applies: online
                // preview is disabled or unsupported for this file, and local preview is possible.
                boolean checkLocalPreviewFlag = (!localPreviewChecker.isOnlinePreviewEnabled() || !CDocumentsInterfaceManager.isOnlinePreviewable(spaceFile)) && localPreviewChecker.canPreviewLocally(spaceFile);
                if (checkLocalPreviewFlag) {
                    DingMessageUtils.trackMessageClick(msg);
                }
            }
        }
    }

    /**
     * Each of the three checks requires a non-empty file name containing a dot before asking
     * CDocumentsInterfaceManager; otherwise it logs and returns false. Example: a name "report"
     * with no dot is never treated as previewable or editable.
     */
    protected boolean isOnlinePreviewable() {
        if (spaceFile != null && !TextUtils.isEmpty(spaceFile.fileName) && spaceFile.fileName.contains(".")) {
            return CDocumentsInterfaceManager.isOnlinePreviewable(spaceFile);
        }
        ImLog.logError("ChatSpaceFileMsgViewHolder", "not support online preview file = " + (spaceFile == null ? null : spaceFile.fileName));
        return false;
    }

    protected boolean canOnlineEdit() {
        if (spaceFile != null && !TextUtils.isEmpty(spaceFile.fileName) && spaceFile.fileName.contains(".")) {
            // Interconnection conversations never allow online edit, whatever the file supports.
            if (DingMessageUtils.isInterconnectionConversation(this.message.conversation())) {
                return false;
            }
            return CDocumentsInterfaceManager.isOnlineEditable(spaceFile);
        }
        ImLog.logError("ChatSpaceFileMsgViewHolder", "not support online preview file = " + (spaceFile == null ? null : spaceFile.fileName));
        return false;
    }

    /**
     * Uses the offline-preview check and is called only after online preview has been ruled out.
     */
    private boolean canLocalPreview() {
        if (spaceFile != null && !TextUtils.isEmpty(spaceFile.fileName) && spaceFile.fileName.contains(".")) {
            return CDocumentsInterfaceManager.isOfflinePreviewable(spaceFile);
        }
        ImLog.logError("ChatSpaceFileMsgViewHolder", "not support local preview file = " + (spaceFile == null ? null : spaceFile.fileName));
        return false;
    }
}
