/*
 * Message event for files: SEND_FILE is code 1 and OPEN_FILE is code 2, both returned by
 * typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

public class FileEvent extends BaseMessageEvent<FileEvent.FileEventType> {

    public enum FileEventType {
        SEND_FILE(1),
        OPEN_FILE(2);

        final int type;

        public final int typeValue(){
            return type;
        }

        FileEventType(int type) {
            this.type = type;
        }
    }
}
