package com.obvivex.emmsdk.component.net.response.info;

/**
 * The next action that the server asks for (the NextAction element of a reply), or that the
 * client starts itself: excuteFlag is the command to run, nextFlowNum the flow number that the
 * request for it carries back, excuteType and duty what the server attached to it.
 */
public class NextActionInfo {
    public int excuteFlag;
    public int nextFlowNum;
    public int excuteType;
    public int duty;

    public NextActionInfo() {
    }

    public NextActionInfo(int excuteFlag) {
        this.excuteFlag = excuteFlag;
    }

    @Override
    public String toString() {
        return "NextActionInfo{excuteFlag=" + excuteFlag + ", nextFlowNum=" + nextFlowNum
                + ", excuteType=" + excuteType + ", duty=" + duty + "}";
    }
}
