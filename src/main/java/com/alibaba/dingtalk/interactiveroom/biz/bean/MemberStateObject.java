package com.alibaba.dingtalk.interactiveroom.biz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A change of a room's members, as the join and quit notices bring it: the room, its members after
 * the change and its owner.
 */
public class MemberStateObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String entityId;

    public String roomId;

    public List<InteractiveRoomMemberObject> members;

    public long ownerId;
}
