/*
 * Binds a chat row for a space file message in one of three display modes, chosen from the message
 * and the model's type. bindView looks up every child view, and parseMessage picks displayMode and
 * loads a SpaceDo into a field. The matching bind method then fills the bubble through
 * SpaceBubbleHelper, sets the row's click action and decides whether the preview image and
 * operations bar show. When no SpaceDo can be loaded or the mode is unknown, resetViews clears the
 * row so a recycled view shows no leftover file. spaceDo and displayMode are rewritten on each
 * bind and read by the bind methods right after.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkbase.widgets.views.MsgItemOperationsView;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaIdManager;

public class SpaceFileItemHolder extends ChatDetailBaseViewHolder {

    /**
     * A value of 0 means no mode matched, and bindView sends that case to resetViews.
     */
    private int displayMode;
    private static final int DISPLAY_MODE_FILE = 1;
    private static final int DISPLAY_MODE_SPACE_FILE = 2;
    private static final int DISPLAY_MODE_DELETED = 3;

    private SpaceDo spaceDo;
    private ImageView fileIcon;
    private ImageView fileFlag;
    private TextView fileName;
    private LinearLayout descLayout;
    private TextView fileDesc;

    private RelativeLayout statusLayout;
    private DtIconFontTextView statusIcon;
    private TextView statusText;

    protected LinearLayout previewLayout;
    private MakeupImageView previewImage;
    private MsgItemOperationsView operationsView;

    public SpaceFileItemHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.view_chat_detail_item_space_file;
    }

    @Override
    protected void bindView(View convertView, boolean isOriginalSetting) {
        if (itemView == null) {
            return;
        }
        // The original-setting flag is stored on the row under a resource id key.
        itemView.setTag(ResourceIds.IdRes.item_search_message_data, isOriginalSetting);

        // Set max width
        LinearLayout root = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.ll_item_root);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The width is forced to the max chat item dimension on every bind, whatever the layout
        // declares.
        layoutParams.width = activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_max_width);
        root.setLayoutParams(layoutParams);

        // The lookups run on every bind, so the fields always point at the current itemView's
        // children.
        fileIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.iv_file_icon);
        fileFlag = (ImageView) itemView.findViewById(ResourceIds.IdRes.iv_file_flag);
        fileName = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_file_name);
        descLayout = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.ll_desc);
        fileDesc = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_file_desc);

        statusLayout = (RelativeLayout) itemView.findViewById(ResourceIds.IdRes.rl_file_status);
        statusIcon = (DtIconFontTextView) itemView.findViewById(ResourceIds.IdRes.icon_file_status);
        statusText = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_file_status);

        previewLayout = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.ll_file_preview_content);
        previewImage = (MakeupImageView) itemView.findViewById(ResourceIds.IdRes.iv_file_preview_content);

        operationsView = (MsgItemOperationsView) itemView.findViewById(ResourceIds.IdRes.miov_file_operations);

        Message message = model.message;
        parseMessage(message);

        // This also covers a null message, because parseMessage clears spaceDo first and then
        // returns early.
        if (spaceDo == null) {
            resetViews();
            return;
        }

        switch (displayMode) {
            case DISPLAY_MODE_FILE:
                bindFileItem(activity, message);
                break;
            case DISPLAY_MODE_SPACE_FILE:
                bindSpaceItem(activity, message);
                break;
            case DISPLAY_MODE_DELETED:
                bindDeletedItem(activity, message);
                break;
            default:
                resetViews();
                break;
        }
    }

    private void resetViews() {
        if (itemView != null) {
            itemView.setOnClickListener(null);
        }
        fileIcon.setImageResource(ResourceIds.DrawableIds.file_unkonwn);
        fileFlag.setVisibility(View.GONE);
        fileName.setText("");
        fileDesc.setText("");
        previewLayout.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        operationsView.setVisibility(View.GONE);
        operationsView.setOperationListener(null);
    }

    /**
     * The checks run in order, and a later match overrides an earlier one. For example, a
     * space-file message whose model type is 502 first loads through loadSpaceDo in file mode. It
     * then ends in space-file mode, with spaceDo reloaded by loadSpaceFile.
     */
    private void parseMessage(Message message) {
        spaceDo = null;
        if (message == null || message.messageContent() == null) {
            return;
        }
        displayMode = 0;
        if (MessageUtils2.isSpaceFileMessage(message) || model.type == 503) {
            displayMode = DISPLAY_MODE_FILE;
            loadSpaceDo(message);
        }

        if (model.type == 205 || model.type == 206) {
            displayMode = DISPLAY_MODE_DELETED;
            loadSpaceFile(message);
        }

        if (model.type == 502) {
            displayMode = DISPLAY_MODE_SPACE_FILE;
            loadSpaceFile(message);
        }
    }

    private void loadSpaceDo(Message message) {
        if (message == null || message.messageContent() == null) {
            return;
        }

        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        // Anything other than a SpaceDo leaves spaceDo null, which makes bindView reset the row.
        if (!(thirdPartyDo instanceof SpaceDo)) {
            return;
        }
        spaceDo = (SpaceDo) thirdPartyDo;
        spaceDo = SpaceFileStatus.update(spaceDo, message);
    }

    private void loadSpaceFile(Message message) {
        if (message == null || message.messageContent() == null) {
            return;
        }

        spaceDo = MessageUtils2.extractSpaceDo(message);
        spaceDo = SpaceFileStatus.update(spaceDo, message);
        if (spaceDo != null) {
            // The type is forced to "file" on the object returned by the status update, before
            // binding.
            spaceDo.type = "file";
        }
    }

    private void bindFileItem(final Activity activity, final Message message) {
        if (itemView != null) {
            // The handler reads the conversation field when the click happens, not when the row is
            // bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpaceBubbleHelper.openSpaceFile(activity, message, conversation, null);
                }
            });
        }
        SpaceBubbleHelper.bindSpaceBubble(spaceDo, message, fileIcon, fileFlag, fileName, descLayout, fileDesc, statusLayout, statusIcon, statusText);

        // There are three outcomes. A thumbnail-allowed message with picStatus 2 that is not
        // unsafe shows the preview and operations. picStatus 6 or 7, or an unsafe file, hides both
        // and clears the listener. Anything else hides the preview but keeps the operations.
        if (SpaceBubbleHelper.shouldShowThumbnail(message) && spaceDo.picStatus == 2 && !SpaceFileStatus.isUnsafe(spaceDo)) {
            loadPreview();
            bindOperations(message, activity);
        } else if (spaceDo.picStatus == 6 || spaceDo.picStatus == 7 || SpaceFileStatus.isUnsafe(spaceDo)) {
            hidePreview();
            operationsView.setVisibility(View.GONE);
            operationsView.setOperationListener(null);
        } else {
            hidePreview();
            bindOperations(message, activity);
        }
    }

    protected void loadPreview() {
        String picAuthCode = spaceDo.picAuthUrl;
        // Only media-id strings are resolved; a plain or empty value hides the preview.
        if (TextUtils.isEmpty(picAuthCode) || !MediaIdManager.isMediaIdString(picAuthCode)) {
            hidePreview();
            return;
        }

        String url = MediaUrlResolver.getInstance().resolve(picAuthCode);
        if (TextUtils.isEmpty(url)) {
            // The second resolver is tried only when the first yields nothing. If both fail, the
            // preview is hidden.
            url = MediaUrlResolver2.resolve(picAuthCode);
        }
        if (!TextUtils.isEmpty(url)) {
            previewLayout.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            SpaceBubbleHelper.bindPicture(spaceDo, url, previewImage, (AbsListView) listView, operationsView);
        } else {
            hidePreview();
        }
    }

    private void hidePreview() {
        // Only the container is hidden. previewImage keeps its own visibility, which loadPreview
        // sets back to VISIBLE when a preview is shown.
        previewLayout.setVisibility(View.GONE);
    }

    protected void bindOperations(Message message, Activity activity) {
        SpaceBubbleHelper.bindOnlineEditOperation(spaceDo, message, operationsView, previewImage, null, null, activity);
    }

    /**
     * Operations and the preview are always hidden here.
     */
    private void bindSpaceItem(final Activity activity, final Message message) {
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Space-file mode opens the file through the encrypted-file path, not through
                    // openSpaceFile.
                    SpaceBubbleHelper.openEncryptedFileInConversation(activity, message, conversation);
                }
            });
        }
        SpaceBubbleHelper.bindSpaceBubble(spaceDo, message, fileIcon, fileFlag, fileName, descLayout, fileDesc, statusLayout, statusIcon, statusText);
        operationsView.setVisibility(View.GONE);
        operationsView.setOperationListener(null);
        hidePreview();
    }

    private void bindDeletedItem(final Activity activity, final Message message) {
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpaceBubbleHelper.openEncryptedFileInConversation(activity, message, conversation);
                }
            });
        }
        // Only the icon is handed to the bubble binder. The flag, name and description come from
        // bindEncryptTips instead.
        SpaceBubbleHelper.bindSpaceBubble(spaceDo, message, fileIcon, null, null, null, null, null, null, null);
        SpaceBubbleHelper.bindEncryptTips(message, fileFlag, fileName, fileDesc);

        // For picStatus 6, the description is replaced by the single-line deleted-file text,
        // overriding what bindEncryptTips set.
        if (spaceDo.picStatus == 6) {
            fileDesc.setVisibility(View.VISIBLE);
            fileDesc.setMaxLines(1);
            fileDesc.setSingleLine(true);
            fileDesc.setText(ResourceIds.AltStringIds.dt_cspace_file_has_been_deleted);
        }

        // The preview and operations bar are never shown in this mode.
        previewLayout.setVisibility(View.GONE);
        operationsView.setVisibility(View.GONE);
    }
}
