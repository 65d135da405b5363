/*
 * Declares the remote calls of the document service under app name DD: sending files to
 * conversations, generating a dentry URL and creating a document from a template file. Each call
 * is asynchronous and delivers its typed result through a ServiceCallback.
 */
package com.alibaba.android.dingtalk.doc.idl.services;

import com.alibaba.android.dingtalk.doc.idl.models.DentryUrlParam;
import com.alibaba.android.dingtalk.doc.model.DocumentCreateByTempParam;
import com.alibaba.android.dingtalk.doc.model.DocumentVO;
import com.alibaba.android.dingtalk.doc.model.SendFileResult;
import com.alibaba.android.dingtalk.doc.model.SendFileV2Param;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface DingTalkDocIService extends IdlService {
    void sendFileV2(SendFileV2Param request, ServiceCallback<SendFileResult> callback);

    void generateDentryUrl(DentryUrlParam request, ServiceCallback<String> callback);
    void createByTempFile(DocumentCreateByTempParam request, ServiceCallback<DocumentVO> callback);
}
