package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * The statistics of one finished live. Callers only pass it on; no field of it is read yet.
 */
public class LiveStatisticsObject implements Serializable {
}
