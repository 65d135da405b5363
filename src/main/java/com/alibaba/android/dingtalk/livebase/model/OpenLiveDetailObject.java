package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * The details of one live opened from a conversation. Callers only pass it on; no field of it is read yet.
 */
public class OpenLiveDetailObject implements Serializable {
}
