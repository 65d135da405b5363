package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A GMIC name card message's body, parsed from the message's custom extension.
 */
public class GmicNameCardDo implements Serializable {

    private static final long serialVersionUID = 1L;
}
