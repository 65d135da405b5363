/*
 * Holds one member state event: the member's ids, source, call number and call state. It also
 * holds member and room lists, both as raw JSON strings and as parsed AMSDKUserState items. The
 * class only stores values, and nothing here fills the Items lists from the raw ones, so whoever
 * sets each pair keeps them in step. toString prints every field for logs.
 */
package com.obravex.meeting.impl.status;

import com.obravex.meeting.api.utils.AMSDKProguardKeep;
import java.io.Serializable;
import java.util.List;

/**
 * 成员状态事件（StatusEventBody.body），eventId 为事件类型
 */
public class AMSDKStateResponse implements AMSDKProguardKeep, Serializable {

    /**
     * Defaults to 0 when the payload omits it, so a missing id cannot be told apart from 0.
     */
    private int eventId;
    private long eventDataTimeStamp;  // 事件时间戳
    private String memberUUID;
    private String newUUID;  // 成员重新入会后的新 uuid
    private String memberSource;  // 设备来源
    private String callNumber;  // 呼叫号码
    /**
     * Null when the event carries no call state; its flags use 1 for yes.
     */
    private AMSDKCallState callState;
    private List<String> memberList;  // 成员 JSON 串列表
    /**
     * Set separately from memberList, so it stays null until something parses the strings and
     * stores the result here.
     */
    private List<AMSDKUserState> memberListItems;  // 由 memberList 解析
    private List<String> roomList;  // 会议室 JSON 串列表
    /**
     * Same pairing as the member lists: set on its own and null until then.
     */
    private List<AMSDKUserState> roomListItems;  // 由 roomList 解析

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getEventDataTimeStamp() {
        return eventDataTimeStamp;
    }

    public void setEventDataTimeStamp(long eventDataTimeStamp) {
        this.eventDataTimeStamp = eventDataTimeStamp;
    }

    public String getMemberUUID() {
        return memberUUID;
    }

    public void setMemberUUID(String memberUUID) {
        this.memberUUID = memberUUID;
    }

    public String getNewUUID() {
        return newUUID;
    }

    public void setNewUUID(String newUUID) {
        this.newUUID = newUUID;
    }

    public String getMemberSource() {
        return memberSource;
    }

    public void setMemberSource(String memberSource) {
        this.memberSource = memberSource;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public AMSDKCallState getCallState() {
        return callState;
    }

    public void setCallState(AMSDKCallState callState) {
        this.callState = callState;
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public List<AMSDKUserState> getMemberListItems() {
        return memberListItems;
    }

    public void setMemberListItems(List<AMSDKUserState> memberListItems) {
        this.memberListItems = memberListItems;
    }

    public List<String> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<String> roomList) {
        this.roomList = roomList;
    }

    public List<AMSDKUserState> getRoomListItems() {
        return roomListItems;
    }

    public void setRoomListItems(List<AMSDKUserState> roomListItems) {
        this.roomListItems = roomListItems;
    }

    @Override
    public String toString() {
        // Prints both the raw and the parsed lists, so the string grows with the number of members
        // and rooms.
        return "AMSDKStateResponse{" + "eventId=" + eventId + ", " + "eventDataTimeStamp=" + eventDataTimeStamp + ", " + "memberUUID=" + memberUUID + ", " + "newUUID=" + newUUID + ", " + "memberSource=" + memberSource + ", " + "callNumber=" + callNumber + ", " + "callState=" + callState + ", " + "memberList=" + memberList + ", " + "memberListItems=" + memberListItems + ", " + "roomList=" + roomList + ", " + "roomListItems=" + roomListItems + "}";
    }
}
