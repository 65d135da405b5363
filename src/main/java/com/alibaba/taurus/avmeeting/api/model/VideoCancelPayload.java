package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;
import java.util.List;

/** A push cancelling invitations: the windows to take down. */
public class VideoCancelPayload implements Serializable {
    public List<String> canceledWindowIds;
}
