package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * The unread or read count of live news messages. Callers only pass it on; no field of it is read yet.
 */
public class LiveDynamicMsgObject implements Serializable {
}
