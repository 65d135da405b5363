package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * A request for a page of a live's viewers. Callers only pass it on; no field of it is read yet.
 */
public class ListLiveViewersReqObject implements Serializable {
}
