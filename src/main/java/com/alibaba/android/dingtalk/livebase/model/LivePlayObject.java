package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * A live stream handed to the live view to play. Callers only pass it on; no field of it is read
 * yet.
 */
public class LivePlayObject implements Serializable {
}
