package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * One live function message. Callers only pass it on; no field of it is read yet.
 */
public class LiveFuncMsgObject implements Serializable {
}
