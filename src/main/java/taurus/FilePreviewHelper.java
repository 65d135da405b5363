package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.SectorRoundProgressBar;
import com.alibaba.wukong.im.Message;

/**
 * The upload state of a sent file row: while its message is sending (or waiting offline) the
 * progress view shows the upload progress that MediaProgressManager reports for the message's
 * local id, and the cancel view stops the upload; otherwise both are hidden.
 */
public class FilePreviewHelper {

    private Activity activity;
    private Message message;
    private final View progressView;
    private final View cancelView;

    public FilePreviewHelper(Activity activity, Message message, View progressView, View cancelView) {
        this.activity = activity;
        this.message = message;
        this.progressView = progressView;
        this.cancelView = cancelView;
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelUpload();
                }
            });
        }
    }

    /**
     * Rebinds the helper to the row's current message. The space file the row shows is not needed:
     * the upload followed is the message's own.
     */
    public void bindPreview(Activity activity, Message message, SpaceDo spaceDo) {
        this.activity = activity;
        this.message = message;
    }

    /** Shows the upload views for a message still being sent, with its last progress. */
    public void refresh() {
        final Message current = message;
        boolean uploading = isUploading(current);
        setVisible(progressView, uploading);
        setVisible(cancelView, uploading);
        if (!uploading) {
            return;
        }
        final long localId = localIdOf(current);
        applyProgress(MediaProgressManager.getInstance().getProgress(localId));
        if (activity == null) {
            return;
        }
        MediaProgressManager.getInstance().trackProgress(activity.hashCode(), localId,
                new DataCallback2<MediaProgressManager.ProgressInfo>() {
                    @Override
                    public void onDataReceived(MediaProgressManager.ProgressInfo info) {
                        // The row may have been rebound to another message since.
                        if (info != null && message == current && info.id == localId) {
                            applyProgress(info.progress);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(MediaProgressManager.ProgressInfo data, int progress) {
                    }
                });
    }

    private void cancelUpload() {
        Message current = message;
        if (!isUploading(current)) {
            return;
        }
        if (current.getUploadController() != null) {
            current.getUploadController().cancel();
        } else {
            TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{
                    "[FilePreviewHelper] file upload canceled where uploadController is null, msgId:",
                    String.valueOf(current.messageId())}));
        }
    }

    private void applyProgress(int progress) {
        if (progressView instanceof SectorRoundProgressBar) {
            ((SectorRoundProgressBar) progressView).setProgress(100, Math.max(0, Math.min(100, progress)));
        }
    }

    private static boolean isUploading(Message message) {
        return message != null && (message.status() == Message.MessageStatus.SENDING
                || message.status() == Message.MessageStatus.OFFLINE);
    }

    private static long localIdOf(Message message) {
        try {
            return Long.parseLong(message.localId());
        } catch (Exception e) {
            return 0L;
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
