package com.alibaba.taurus.todo.core.entities;

import java.io.Serializable;

/**
 * 日程参与人：账号及其在参与人列表中的位置
 *
 */
public class MeetingAttend implements Serializable {
    public String accountId;
    /**
     * Index of the attendee in the sent list, as text; null when the order is not sent.
     */
    public String position;

    public MeetingAttend() {
    }

    public MeetingAttend(String accountId) {
        this.accountId = accountId;
    }

    public MeetingAttend(String accountId, String position) {
        this.accountId = accountId;
        this.position = position;
    }
}
