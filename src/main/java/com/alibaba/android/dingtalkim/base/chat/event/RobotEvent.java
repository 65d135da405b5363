/*
 * Message event for chat robots: opening the chat robot, the store, a robot profile or a robot
 * relation, with codes 1 to 4 read through typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * robot
 */
public class RobotEvent extends BaseMessageEvent<RobotEvent.RobotEventType> {

    public enum RobotEventType {
        OPEN_CHAT_ROBOT(1),
        OPEN_CHAT_STORE(2),
        OPEN_ROBOT_PROFILE(3),
        OPEN_ROBOT_RELATION(4);

        final int type;

        public final int typeValue(){
            return type;
        }

        RobotEventType(int type) {
            this.type = type;
        }
    }
}
