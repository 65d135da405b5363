package com.alibaba.taurus.cdocuments.model;

/**
 * Answer of the conversion progress query: the progress in percent, the document address once it
 * is done, and when the online preview failed, the error and the offer of a local preview.
 */
public class QueryProgressResp {
    public int progressVal;

    public String docUrl;

    public boolean onlinePreviewFail;

    public String errorMsg;

    public LocalPreviewBtn localPreviewBtn;

    /**
     * The local preview button shown with the error: whether it is shown and its text.
     */
    public static class LocalPreviewBtn {
        public Boolean display;

        public String text;
    }
}
