package com.alibaba.taurus.android.upload.services.fileupload.model;

/**
 * The reply to closing a chunked upload: whether the call succeeded, its error text, and the
 * content with the server's own error code (0 when the file was taken) and the file's media id.
 */
public class FileUploadResData {

    public boolean success;

    public String errorMsg;

    public Content content;

    public static class Content {

        public int errCode;

        public String mediaId;
    }
}
