/*
 * Event that carries a map of string keys to badge counts for H5 mini-app badge changes, and
 * reports thread mode 2 for delivery.
 */
package com.alibaba.taurus.navigator.bean;

import java.io.Serializable;
import java.util.Map;

import taurus.Event2;

/**
 * H5小程序角标变化时发出的消息
 *
 */
public class WebAppBadgeChangeMessage implements Serializable, Event2 {
    public Map<String, Integer> badgeMap;

    public WebAppBadgeChangeMessage(Map<String, Integer> badgeMap) {
        this.badgeMap = badgeMap;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
