package com.alibaba.taurus.cdocuments.model;

/**
 * Answer of the document operate call (/api/dingdisk/v1/doc/operate) for a preview or an edit: the
 * converted document's id and address, the conversion progress in percent (100 when done) and what
 * the user may do with it.
 */
public class DocOperateResp {
    public String docUuid;

    public String docUrl;

    public int progressVal;

    public boolean canPreview;

    public boolean canEdit;

    public boolean canEditV2;

    public boolean canSettingEditPermission;
}
