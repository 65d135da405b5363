/*
 * Message event for sending a task: its single type, SEND_TASK, carries code 1, read through
 * typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

public class TaskEvent extends BaseMessageEvent<TaskEvent.TaskEventType> {

    public enum TaskEventType {
        SEND_TASK(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        TaskEventType(int type) {
            this.type = type;
        }
    }
}
