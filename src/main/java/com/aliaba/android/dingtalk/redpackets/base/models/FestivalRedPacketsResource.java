package com.aliaba.android.dingtalk.redpackets.base.models;

import java.io.Serializable;

/**
 * A festival (e.g. birthday) red packet's resources, handed to the send page in its bundle.
 */
public class FestivalRedPacketsResource implements Serializable {

    private static final long serialVersionUID = 1L;
}
