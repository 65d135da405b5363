package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * A page of live playback records. Callers only pass it on; no field of it is read yet.
 */
public class ListLiveRecordsRspObject implements Serializable {
}
