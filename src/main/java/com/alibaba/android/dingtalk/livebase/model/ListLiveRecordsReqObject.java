package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * A request for a page of live playback records. Callers only pass it on; no field of it is read yet.
 */
public class ListLiveRecordsReqObject implements Serializable {
}
