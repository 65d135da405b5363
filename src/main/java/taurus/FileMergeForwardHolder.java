/*
 * Shows one forwarded file inside a merged-forward list: the shared base binds sender and time,
 * and bindContent fills the icon, name and size from a FileMergeForwardModel and sets a click
 * listener. A click builds a content URL through the base buildContentUrl and hands it to
 * ChatDocumentPreviewHelper. If that helper cannot preview the file name, a toast is shown
 * instead.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.dingtalkadapter.im.ChatDocumentPreviewHelper;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.FileMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.wukong.im.Message;

public class FileMergeForwardHolder extends MergeForwardHolder {

    public FileMergeForwardHolder(View itemView) {
        // The base constructor has already inflated this holder's layout into the content stub by
        // calling getLayoutId(), so the file views below can be found under itemView.
        super(itemView);
        fileIcon = (ImageView) itemView.findViewById(AppResources9.IdResources.iv_file_icon);
        fileName = (TextView) itemView.findViewById(AppResources9.IdResources.tv_file_name);
        fileDesc = (TextView) itemView.findViewById(AppResources9.IdResources.tv_file_desc);
        fileTips = (TextView) itemView.findViewById(AppResources9.IdResources.v_custom_file_tips);
        fileFlag = (ImageView) itemView.findViewById(AppResources9.IdResources.iv_file_flag);
    }

    public TextView fileName;
    public ImageView fileIcon;
    public TextView fileDesc;
    public TextView fileTips;

    private ImageView fileFlag;

    @Override
    public void bindContent(Message message, MergeForwardModel dataBean) {
        final FileMergeForwardModel fileInfo = (FileMergeForwardModel) dataBean;
        fileIcon.setImageResource(
                DingMessageUtils.getFileIconResource(fileInfo.fileName));
        fileName.setText(fileInfo.fileName);

        // A size of 0 or less clears fileDesc.
        if (fileInfo.fileSize > 0) {
            fileDesc.setText(
                    FileNameUtils.formatFileSize(fileInfo.fileSize));
        } else {
            fileDesc.setText("");
        }
        // The flag view is hidden on every bind, so a recycled holder never keeps it visible.
        fileFlag.setVisibility(View.GONE);

        // The listener captures this bind's model and message, so a recycled holder opens whatever
        // item it was bound to last.
        itemView.setOnClickListener((view) -> openFile(fileInfo, message, view));
    }

    private void openFile(FileMergeForwardModel fileInfo, Message message, View view) {
        // The cast requires the item view to have been inflated with an Activity context; any
        // other context throws ClassCastException on click.
        final Activity activity = (Activity) itemView.getContext();

        // check file type and open file
        ChatDocumentPreviewHelper previewHelper = new ChatDocumentPreviewHelper(activity,
                buildContentUrl(fileInfo.file, message, fileInfo),
                fileInfo.fileName, fileInfo.fileSize, message.conversation().conversationId(), fileInfo.msgId,
                fileInfo.ext == null ? null : fileInfo.ext.cwk);
        // Preview is decided by file name alone. A name the helper rejects never opens and only
        // shows the tip string.
        if (previewHelper.canPreview(fileInfo.fileName)) {
            previewHelper.preview();
        } else {
            ToastUtil.showToast(itemView.getContext(),itemView.getResources().getString(AppResources9.StringIds.im_custom_file_view_holder_tips));
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chat_merge_forward_file_item;
    }
}
