package com.alibaba.android.dingtalk.doc.object;

import com.alibaba.android.dingtalk.doc.model.DentryV2VO;
import com.alibaba.android.dingtalk.doc.model.SendFileV2Param;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Request to send files to conversations: the receiving conversation ids, the files, whether to
 * send synchronously, and the extension fields of the message.
 */
public class SendFileObject implements Serializable {
    private static final long serialVersionUID = -4519180395772412361L;

    public List<String> receiverConvIds;
    public List<DentryV2VO> files;
    public boolean syncSend;
    public Map<String, String> msgExtension;

    /** Returns null for a null object. */
    public static SendFileV2Param toIdl(SendFileObject object) {
        if (object == null) {
            return null;
        }
        SendFileV2Param param = new SendFileV2Param();
        param.receiverConvIds = object.receiverConvIds;
        param.files = object.files;
        param.syncSend = object.syncSend;
        param.msgExtension = object.msgExtension;
        return param;
    }
}
