/*
 * Shows one forwarded cloud-disk folder in a merged-forward list, with a fixed folder icon and the
 * folder name. A click looks up DiskOperations through TaurusSdk and opens the folder page for the
 * source message's conversation. The open is skipped with an error log when the service, the
 * conversation or the folder value is missing.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.FolderMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class FolderMergeForwardHolder extends MergeForwardHolder {

    public FolderMergeForwardHolder(View itemView) {
        super(itemView);
        fileIcon = (ImageView) itemView.findViewById(AppResources9.IdResources.iv_file_icon);
        folderName = (TextView) itemView.findViewById(AppResources9.IdResources.tv_file_name);
        folderDesc = (TextView) itemView.findViewById(AppResources9.IdResources.tv_file_desc);
    }

    public TextView folderName;
    public ImageView fileIcon;
    public TextView folderDesc;

    @Override
    public void bindContent(final Message message, MergeForwardModel dataBean) {
        final FolderMergeForwardModel fileInfo = (FolderMergeForwardModel) dataBean;
        fileIcon.setImageResource(AppResources9.DrawableRes.cspace_folder_icon);
        folderName.setText(fileInfo.folderName);

        // The conversation is read once at bind time and captured by the listener, so the click
        // does not go back to the message.
        final Conversation conversation = message.conversation();
        itemView.setOnClickListener((v) -> openFolder(fileInfo, conversation, v));
    }

    /**
     * Static because it needs only its arguments and the SDK service, not holder state.
     */
    private static void openFolder(FolderMergeForwardModel fileInfo, Conversation conversation, View v) {
        final DiskOperations diskOperations = TaurusSdk.getService(DiskOperations.class);
        final String gotoFolder = fileInfo.folder;
        // Any of these being null means there is nothing to open. The log text names gotoFolder
        // even when the service or the conversation is the missing value.
        if (diskOperations == null
                || conversation == null
                || gotoFolder == null) {
            ImLog.logError("FolderMergeForwardHolder", "gotoFolder is null ");
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so a missing folder name is always
        // passed as "" and never as null.
        if(TextUtils.isEmpty(fileInfo.folderName)) {
            diskOperations.openPage("im", conversation.conversationId(), gotoFolder, "");
        } else {
            diskOperations.openPage("im", conversation.conversationId(), gotoFolder, fileInfo.folderName);
        }

    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chat_merge_forward_folder_item;
    }
}
