/*
 * Resume authorization record that decode fills for field numbers 1 to 6 and that buildFromDO
 * creates from a ResumeAuthDo.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.android.dingtalkim.base.model.ResumeAuthDo;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 简历授权
 */
public final class ResumeAuthModel implements FieldDecoder {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public String resumeId;

    @FieldId(3)
    public String jobId;

    @FieldId(4)
    public String encRecruitUid;

    /**
     * allow is a boxed Boolean, so it reads as null rather than false when field 5 never arrives.
     */
    @FieldId(5)
    public Boolean allow;

    @FieldId(6)
    public Long msgId;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            case 2:
                this.resumeId = (String) value;
                return;
            case 3:
                this.jobId = (String) value;
                return;
            case 4:
                this.encRecruitUid = (String) value;
                return;
            case 5:
                this.allow = (Boolean) value;
                return;
            case 6:
                this.msgId = (Long) value;
                return;
            default:
                return;
        }
    }

    /**
     * Copies only corpId, resumeId, jobId and encRecruitUid from the ResumeAuthDo; allow and msgId
     * stay null and must be set separately. A null input returns null.
     */
    public static ResumeAuthModel buildFromDO(final ResumeAuthDo rad) {
        if (rad == null) {
            return null;
        }
        ResumeAuthModel model = new ResumeAuthModel();
        model.corpId = rad.corpId;
        model.resumeId = rad.resumeId;
        model.jobId = rad.jobId;
        model.encRecruitUid = rad.encRecruitUid;
        return model;
    }
}
