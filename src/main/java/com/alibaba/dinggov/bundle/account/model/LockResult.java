package com.alibaba.dinggov.bundle.account.model;

/**
 * The outcome of a passed lock-page verification: the verification flow's ticket and its status
 * message, as the verifier reported them.
 */
public class LockResult {

    private String flowTicket;
    private String verifyMsg;

    public void setFlowTicket(String flowTicket) {
        this.flowTicket = flowTicket;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }
}
