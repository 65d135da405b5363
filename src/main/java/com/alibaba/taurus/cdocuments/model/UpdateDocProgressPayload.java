package com.alibaba.taurus.cdocuments.model;

/**
 * The payload of an "updateDocProgress" system message: how far the conversion of a document
 * has come, and where the converted document is once it is done.
 */
public class UpdateDocProgressPayload {
    public boolean success;

    public String msg;

    public String docUuid;

    public int progressVal;

    public String locationUrl;

    /** Whether, and with which label, a failed conversion offers a local preview. */
    public QueryProgressResp.LocalPreviewBtn localPreviewBtn;
}
