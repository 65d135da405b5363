package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Message;

/**
 * What to forward from a viewer page (photo or video): a message by its id in a conversation, or a
 * cloud-space file, to the target conversation.
 */
public class MessageForwardObject {

    private String fromCid;
    private String toCid;
    private long mid;
    private long menuSeed;
    private long toOrgId;
    private SpaceDo spaceDo;
    private int orientation;
    private Message message;

    /** Forward message mid of conversation fromCid to toCid; menuSeed ties it to the opening menu. */
    public MessageForwardObject(String fromCid, String toCid, long mid, long menuSeed) {
        this.fromCid = fromCid;
        this.toCid = toCid;
        this.mid = mid;
        this.menuSeed = menuSeed;
    }

    /** Forward a cloud-space file (a picture shown with the given orientation) to toCid. */
    public MessageForwardObject(String toCid, long toOrgId, SpaceDo spaceDo, int orientation) {
        this.toCid = toCid;
        this.toOrgId = toOrgId;
        this.spaceDo = spaceDo;
        this.orientation = orientation;
    }

    public String getFromCid() {
        return fromCid;
    }

    public String getToCid() {
        return toCid;
    }

    public long getMid() {
        return mid;
    }

    public long getMenuSeed() {
        return menuSeed;
    }

    public SpaceDo getSpaceDo() {
        return spaceDo;
    }

    public int getOrientation() {
        return orientation;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
