/*
 * A plain bean with a getter and setter per field, filled from the IDL model by fromModel;
 * fromModelList maps a whole list through fromModel and drops the entries for which it returns
 * null.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean;

import com.alibaba.dingtalk.interactiveroom.idl.model.InteractiveRoomMemberModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.NumberUtils;

/**
 * Serializable copy of an InteractiveRoomMemberModel: one member of a study room and the seat and
 * times of their stay. Numeric fields that the model leaves null become 0.
 */
public class InteractiveRoomMemberObject implements Serializable {
    /**
     * A fixed serialization id; changing it makes copies serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long uid;
    private String nick;
    private String avatarMediaId;
    private int seatNo;
    private long startTime;
    private long currentTime;
    private long targetLeftTime;
    private String sessionId;
    private long keepAliveTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatarMediaId() {
        return avatarMediaId;
    }

    public void setAvatarMediaId(String avatarMediaId) {
        this.avatarMediaId = avatarMediaId;
    }

    public int getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getTargetLeftTime() {
        return targetLeftTime;
    }

    public void setTargetLeftTime(long targetLeftTime) {
        this.targetLeftTime = targetLeftTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * Null for a null model.
     */
    public static InteractiveRoomMemberObject fromModel(InteractiveRoomMemberModel model) {
        // Returning null here, not an empty member, is what lets fromModelList see a missing entry
        // and skip it.
        if (model == null) {
            return null;
        }
        InteractiveRoomMemberObject object = new InteractiveRoomMemberObject();
        // Numbers pass through NumberUtils into primitive fields, while nick, avatarMediaId and
        // sessionId are taken as they are and may be null.
        object.uid = NumberUtils.toLong(model.uid);
        object.nick = model.nick;
        object.avatarMediaId = model.avatarMediaId;
        // seatNo is the only int field, so it goes through toInt where every other number goes
        // through toLong.
        object.seatNo = NumberUtils.toInt(model.seatNo);
        object.startTime = NumberUtils.toLong(model.startTime);
        object.currentTime = NumberUtils.toLong(model.currentTime);
        object.targetLeftTime = NumberUtils.toLong(model.targetLeftTime);
        object.sessionId = model.sessionId;
        object.keepAliveTime = NumberUtils.toLong(model.keepAliveTime);
        return object;
    }

    /**
     * Null for a null list; null models are skipped.
     */
    public static List<InteractiveRoomMemberObject> fromModelList(List<InteractiveRoomMemberModel> models) {
        if (models == null) {
            return null;
        }
        // The capacity matches the input size, but the result can be shorter: with two models of
        // which one is null, it holds one member.
        List<InteractiveRoomMemberObject> objects = new ArrayList<>(models.size());
        for (InteractiveRoomMemberModel model : models) {
            InteractiveRoomMemberObject object = fromModel(model);
            if (object != null) {
                objects.add(object);
            }
        }
        // An empty input gives an empty, non-null list; only a null input gives null.
        return objects;
    }
}
