package com.alibaba.android.dingtalk.doc.object;

import com.alibaba.android.dingtalk.doc.model.DocumentCreateByTempParam;

import java.io.Serializable;

/**
 * Request to create a document from a fixed template: the source space and dentry of the template,
 * and the target space, folder and name of the new document.
 */
public class DocumentCreateByTempObject implements Serializable {
    private static final long serialVersionUID = 3017684451290388712L;

    public String targetSpaceId;
    public String targetFolderId;
    public String name;
    public int documentType;
    public int platform;
    public String sourceSpaceId;
    public String sourceDentryId;

    /** Returns null for a null object. */
    public static DocumentCreateByTempParam toIdl(DocumentCreateByTempObject object) {
        if (object == null) {
            return null;
        }
        DocumentCreateByTempParam param = new DocumentCreateByTempParam();
        param.targetSpaceId = object.targetSpaceId;
        param.targetFolderId = object.targetFolderId;
        param.name = object.name;
        param.documentType = object.documentType;
        param.platform = object.platform;
        param.sourceSpaceId = object.sourceSpaceId;
        param.sourceDentryId = object.sourceDentryId;
        return param;
    }
}
