package com.obvivex.emmsdk.component.net.response.info;

/**
 * One Item of a CircleOpero reply: its download version, whether it is active and its timing.
 */
public class CircleOperStraItem {
    public String downVersion;
    public boolean actived;
    public FreNet freNet = new FreNet();
}
