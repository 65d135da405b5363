package com.alibaba.taurus.avmeeting.impl.model;

import java.io.Serializable;

/**
 * The server's answer when the host agrees to or refuses a request to speak. Callers only log it.
 */
public class DealApplyResultResp implements Serializable {
}
