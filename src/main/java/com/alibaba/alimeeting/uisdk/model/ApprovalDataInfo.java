package com.alibaba.alimeeting.uisdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The applications to join a live meeting that wait for the host's approval, as the approval-list
 * request returns them.
 */
public class ApprovalDataInfo implements Serializable {

    private List<ApprovalMemberInfo> approvalList;

    public List<ApprovalMemberInfo> getApprovalList() {
        return approvalList;
    }

    public void setApprovalList(List<ApprovalMemberInfo> approvalList) {
        this.approvalList = approvalList;
    }

    /** One application: who applied, and the record the approval answers. */
    public static class ApprovalMemberInfo implements Serializable {
        private String applyRecId;
        private String userId;
        private String userName;

        public String getApplyRecId() {
            return applyRecId;
        }

        public void setApplyRecId(String applyRecId) {
            this.applyRecId = applyRecId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
