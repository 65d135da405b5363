package com.alibaba.taurus.avmeeting.impl.model;

import java.io.Serializable;

/**
 * The server's answer to a request to speak (apply for talk). Callers only log it.
 */
public class ApplyTalkResp implements Serializable {
}
