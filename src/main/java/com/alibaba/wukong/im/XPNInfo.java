package com.alibaba.wukong.im;

/**
 * How the push notice of a sent message reads: its template and texts.
 */
public class XPNInfo {
    public Integer templateId;
    public String msgText;
    public String alertContent;
}
