package com.alibaba.doraemon.statistics;

/**
 * A listener the statistics artifact accepts for its records (the app's statistics keep none).
 */
public interface StatisticsListener {
}
