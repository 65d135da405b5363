package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A request to view a candidate's resume, as its chat message carries it.
 */
public class ResumeAuthDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String corpId;
    public String resumeId;
    public String jobId;
    public String encRecruitUid;
}
