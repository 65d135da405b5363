package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;

/**
 * The live permission and room of a user for a business type. Callers only pass it on; no field of it is read yet.
 */
public class LiveInfoObject implements Serializable {
}
