/*
 * Downloads the file of a chat message to a local copy and opens it in whichever installed app
 * handles its MIME type. The caller builds the helper from a message or from its ids, then calls
 * open or preview. DocumentDownloader answers through a callback that either hands the local path
 * to view, or logs the failure and may show a toast.
 */
package com.alibaba.taurus.dingtalkadapter.im;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.wukong.im.Message;

import java.io.File;

import taurus.DocumentDownloader;
import taurus.TaurusLogger;

/**
 * Opens a file of a chat message for preview: downloads it from its (signed) url into the app cache
 * with DocumentDownloader, then hands the local copy to a viewer that handles its type.
 */
public class ChatDocumentPreviewHelper {

    private final Activity activity;
    private final String url;
    private final String fileName;
    private final long fileSize;
    private final String cid;
    private final String msgId;
    private final String cwk;

    /**
     * With a null message, cid, msgId and cwk are all null. The numeric message id is turned into
     * text by String.valueOf.
     */
    public ChatDocumentPreviewHelper(Activity activity, String url, String fileName, long fileSize, Message message) {
        this(activity, url, fileName, fileSize,
                message != null && message.conversation() != null ? message.conversation().conversationId() : null,
                message != null ? String.valueOf(message.messageId()) : null,
                message != null ? message.extension("open_crypto_cwk") : null);
    }

    public ChatDocumentPreviewHelper(Activity activity, String url, String fileName, long fileSize,
                                     String cid, String msgId, String cwk) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.cid = cid;
        this.msgId = msgId;
        this.cwk = cwk;
    }

    /**
     * A file can be previewed when its extension maps to a known MIME type.
     */
    public boolean canPreview(String name) {
        return getMimeType(name) != null;
    }

    public void preview() {
        open();
    }

    public void open() {
        // Without an activity or a url, nothing happens: no download, no toast.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Without a file name, the download is saved as msgId_fileSize, e.g. "123_2048" for
        // message 123 of 2048 bytes. A null msgId gives "null_2048".
        String name = TextUtils.isEmpty(fileName) ? (msgId + "_" + fileSize) : fileName;
        new DocumentDownloader().download(activity, url, name, true, new DocumentDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String path, boolean hasCanceledDownload) {
                // A canceled download opens no viewer, even though a path came back.
                if (!hasCanceledDownload) {
                    view(path);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                TaurusLogger.error("DOCUMENT", "ChatDocumentPreviewHelper",
                        "download failed, cid:" + cid + ", msgId:" + msgId + ", errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                // The failure is always logged, but the user sees a toast only when the downloader
                // gave a message.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(activity, errorMsg);
                }
            }
        });
    }

    private void view(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = getMimeType(fileName);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the no-viewer case is caught here; it is logged without a toast.
            TaurusLogger.error("DOCUMENT", "ChatDocumentPreviewHelper", "no viewer for " + fileName + ": " + e.getMessage());
        }
    }

    private static String getMimeType(String name) {
        if (TextUtils.isEmpty(name) || name.lastIndexOf('.') < 0) {
            return null;
        }
        // Takes the text after the last dot in lower case. For example, "Report.Final.PDF" gives
        // "pdf", which the platform maps to application/pdf; a trailing dot gives an empty
        // extension.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
