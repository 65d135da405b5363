package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A location (GIS) message's body, parsed from the message's custom extension.
 */
public class GISMessageBodyDo implements Serializable {

    private static final long serialVersionUID = 1L;
}
