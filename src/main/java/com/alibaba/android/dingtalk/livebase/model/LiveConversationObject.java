package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * A conversation with a live going on. Callers only pass it on; no field of it is read yet.
 */
public class LiveConversationObject implements Serializable {
}
