package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.List;

public class AttachmentAdapter2 extends BaseQuickAdapter<TodoAttachment, BaseViewHolder2> {

    private OnDeleteListener deleteListener;
    private OnPreviewListener previewListener;

    public void setOnPreviewListener(OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public AttachmentAdapter2(List<TodoAttachment> data) {
        super(AppResources11.LayoutRes.include_attachment_view, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, final TodoAttachment attachment) {

        if (attachment == null)
            return;

        helper.setText3(AppResources11.IdRes.tv_file_name, attachment.fileName);

        try {
            // fileSize is a string; a null or non-numeric value throws here, is logged, and leaves
            // the size text as it was, for instance from a recycled row.
            Long size = Long.parseLong(attachment.fileSize);
            helper.setText3(AppResources11.IdRes.tv_file_size, FileCacheUtils.formatFileSize(size));
        } catch (Exception e) {
            TodoLogger.logError("AttachmentAdapter2", e.getMessage());
        }

        TUrlImageView attachmentFileTypeIcon = helper.findView(AppResources11.IdRes.iv_attachment_file_type_icon);

        File file = attachment.file;
        if (file == null) {
            // With no local file, a path such as cacheDir/fakefile.pdf for fileType "pdf" is built
            // only to be passed to the filters below; this code never creates it.
            file = new File(helper.itemView.getContext().getCacheDir() + "/fakefile." + attachment.fileType);
        }

        WordFileFilter wordFileFilter = new WordFileFilter();
        ExcelFileFilter excelFileFilter = new ExcelFileFilter();
        PdfFileFilter pdfFileFilter = new PdfFileFilter();
        PptFileFilter pptFileFilter = new PptFileFilter();
        ImageFileFilter imageFileFilter = new ImageFileFilter();
        AudioFileFilter audioFileFilter = new AudioFileFilter();
        VideoFileFilter videoFileFilter = new VideoFileFilter();

        // The first matching filter wins. If none matches, the icon is cleared on this bind.
        if (wordFileFilter.accept(file)) {
            attachmentFileTypeIcon.setImageResource(AppResources11.DrawableRes.icon_word);
        } else if (excelFileFilter.accept(file)) {
            attachmentFileTypeIcon.setImageResource(AppResources11.DrawableRes.icon_excel);
        } else if (pdfFileFilter.accept(file)) {
            attachmentFileTypeIcon.setImageResource(AppResources11.DrawableRes.icon_pdf);
        } else if (pptFileFilter.accept(file)) {
            attachmentFileTypeIcon.setImageResource(AppResources11.DrawableRes.icon_ppt);
        } else if (imageFileFilter.accept(file)) {
            // For images, a remote url comes first, then the local file itself when showOriginIcon
            // is set, and otherwise the generic image icon.
            if (!TextUtils.isEmpty(attachment.url)) {
                attachmentFileTypeIcon.setImageUrl(attachment.url);
            } else if (attachment.showOriginIcon) {
                attachmentFileTypeIcon.setImageURI(Uri.parse(file.getAbsolutePath()));
            } else {
                attachmentFileTypeIcon.setImageResource(AppResources11.DrawableRes.icon_image);
            }
        } else if (audioFileFilter.accept(file)) {
            attachmentFileTypeIcon.setImageResource(AppResources11.DrawableRes.icon_todo_audio);
        } else if (videoFileFilter.accept(file)) {
            attachmentFileTypeIcon.setImageResource(AppResources11.DrawableRes.icon_todo_video);
        } else {
            attachmentFileTypeIcon.setImageDrawable(null);
        }

        // The close icon is shown only when fileCanOperate is set, but its click listener is
        // attached on every bind regardless.
        helper.setVisible(AppResources11.IdRes.iv_file_close, attachment.fileCanOperate);
        helper.setOnClickListener2(AppResources11.IdRes.iv_file_close, view -> deleteAttachment(attachment, view));

        ProgressBar progressBar = helper.findView(AppResources11.IdRes.pb_attachment);
        // Both 0 and 100 hide the bar, while any other value, e.g. 45, shows it; the progress
        // value itself is applied in every case.
        if (attachment.uploadProgress == 0 || attachment.uploadProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(attachment.uploadProgress);

        helper.setOnClickListener2(AppResources11.IdRes.rl_preview, view -> previewAttachment(attachment, view));
    }

    private void deleteAttachment(TodoAttachment model, View view) {
        // A null delete listener makes the close click a no-op.
        if (deleteListener != null) {
            deleteListener.onDelete(model);
        }
    }

    private void previewAttachment(TodoAttachment model, View view) {
        // Preview is forwarded only when there is no url, showOriginIcon is off, fileCanPreview is
        // on and a listener is set; an image with a remote url is never forwarded.
        if (TextUtils.isEmpty(model.url) && !model.showOriginIcon && model.fileCanPreview && previewListener != null) {
            previewListener.onPreview(model);
        }
    }

    public interface OnDeleteListener {
        void onDelete(TodoAttachment model);
    }

    public interface OnPreviewListener {
        void onPreview(TodoAttachment model);
    }

}
