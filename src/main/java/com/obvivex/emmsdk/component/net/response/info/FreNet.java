package com.obvivex.emmsdk.component.net.response.info;

/**
 * The timing of an on-net strategy: period, valid day, start, interval, status and fence interval.
 */
public class FreNet {
    public int period;
    public String validDay;
    public String onNetBag;
    public int intevalFre;
    public int status;
    public int fenceInterval;
}
