package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A rich text message's body, parsed from the message's custom extension.
 */
public class RichTextModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
