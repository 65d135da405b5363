/*
 * Mutable holder of the inputs for creating a conversation, filled through setters before it is
 * passed on. Setters store what they get without checks or copies: setOpenIds and setExtension
 * keep the caller's list and map, so later edits by the caller show through getOpenIds and
 * getExtension. Until they are set, typeMask, tag, showHistoryType and memberLimit read 0,
 * forceRpcIfLocalNotExist reads false and the object fields read null.
 */
package com.alibaba.wukong.im;

import java.util.List;
import java.util.Map;

/**
 * What a new conversation is created with: its members' open ids, type mask (1 single, 2 group),
 * title, icon, tag, extension and first message.
 */
public class CreateConversationParams {
    private Message message;
    private List<Long> openIds;
    /**
     * Bit flags as the class comment gives them, 1 single and 2 group; setTypeMask stores any int
     * as given.
     */
    private int typeMask;
    private String title;
    private String icon;
    private GroupIconObject groupIconObject;
    private Map<String, String> extension;
    private long tag;
    private int showHistoryType;
    private int memberLimit;
    private boolean forceRpcIfLocalNotExist;

    public void setMessage(Message message) {
        this.message = message;
    }

    public List<Long> getOpenIds() {
        return openIds;
    }

    public void setOpenIds(List<Long> openIds) {
        this.openIds = openIds;
    }

    public int getTypeMask() {
        return typeMask;
    }

    public void setTypeMask(int typeMask) {
        this.typeMask = typeMask;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGroupIconObject(GroupIconObject groupIconObject) {
        this.groupIconObject = groupIconObject;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public void setShowHistoryType(int showHistoryType) {
        this.showHistoryType = showHistoryType;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setForceRpcIfLocalNotExist(boolean forceRpcIfLocalNotExist) {
        this.forceRpcIfLocalNotExist = forceRpcIfLocalNotExist;
    }
}
