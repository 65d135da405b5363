/*
 * Shows a forwarded space file in a merged-forward list and opens its document preview on tap.
 * bindContent sets the icon from the file name, the name and a formatted size, hides the flag
 * image, and installs a click listener that captures the model and message. openFilePreview copies
 * the model's fields into a new SpaceFileDo, adds the conversation id and sender from the message,
 * and hands it to the preview.
 */
package taurus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.SpaceFileMergeForwardModel;
import com.alibaba.wukong.im.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class SpaceFileMergeForwardHolder extends MergeForwardHolder {
    private ImageView flagImage;

    public ImageView fileIcon;
    public TextView fileName;
    public TextView fileDesc;
    public TUrlImageView thumbnail;

    public SpaceFileMergeForwardHolder(View itemView) {
        super(itemView);
        fileIcon = (ImageView) itemView.findViewById(R.id.iv_file_icon);
        fileName = (TextView) itemView.findViewById(R.id.tv_file_name);
        fileDesc = (TextView) itemView.findViewById(R.id.tv_file_desc);
        thumbnail = (TUrlImageView) itemView.findViewById(R.id.iv_file_thumbnail);
        flagImage = (ImageView) itemView.findViewById(R.id.iv_file_flag);
    }

    @Override
    public void bindContent(final Message msg, MergeForwardModel model) {
        // Unchecked cast: any other model type throws ClassCastException.
        final SpaceFileMergeForwardModel fileModel = (SpaceFileMergeForwardModel) model;
        fileIcon.setImageResource(DingMessageUtils.getFileIconResource(fileModel.fileName));
        fileName.setText(fileModel.fileName);

        // A size of zero or less clears the description text.
        if (fileModel.fileSize > 0) {
            fileDesc.setText(FileNameUtils.formatFileSize(fileModel.fileSize));
        } else {
            fileDesc.setText("");
        }
        flagImage.setVisibility(View.GONE);

        // The listener is replaced on every bind, so a recycled view opens the latest bound file.
        itemView.setOnClickListener(v -> openFilePreview(fileModel, msg, v));
    }

    private void openFilePreview(SpaceFileMergeForwardModel fileModel, Message msg, View view) {
        SpaceFileDo spaceFileDo = new SpaceFileDo();
        spaceFileDo.fileName = fileModel.fileName;
        // The size is passed as a decimal string, so 2048 becomes "2048".
        spaceFileDo.fileSize = String.valueOf(fileModel.fileSize);
        spaceFileDo.fileType = fileModel.fileType;
        spaceFileDo.f_encrypt = fileModel.fileEncrypt;
        spaceFileDo.dentryId = fileModel.file;
        spaceFileDo.spaceId = fileModel.spaceId;
        spaceFileDo.cid = msg.conversation().conversationId();
        spaceFileDo.senderUid = String.valueOf(msg.senderId());
        // Encrypt meta is set only when the model has an ext with an encrypt wrap, and it is
        // parsed with the model's content type code.
        if (fileModel.ext != null && fileModel.ext.imEncryptMetaWrap != null) {
            spaceFileDo.encryptMeta = getEncryptMeta(fileModel.ext.imEncryptMetaWrap, fileModel.msgContentType);
        }
        spaceFileDo.thumbnailMediaId = fileModel.thumbnailMediaId;
        CDocumentsInterfaceManager.openPreview(PreviewModel.create(spaceFileDo, "preview", "im_chat_merge"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_merge_forward_space_file_item;
    }
}
