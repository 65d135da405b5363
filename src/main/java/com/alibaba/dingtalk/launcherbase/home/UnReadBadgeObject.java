package com.alibaba.dingtalk.launcherbase.home;

/**
 * Unread badge of a home app.
 */
public class UnReadBadgeObject {
}
