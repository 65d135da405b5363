package com.alibaba.doraemon.statistics;

/**
 * A listener the statistics artifact accepts for user-tracking events (the app's statistics keep none).
 */
public interface UtEventListener {
}
