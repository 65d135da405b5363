package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A new retail card message's body, parsed from the message's custom extension.
 */
public class NewRetailCardDo implements Serializable {

    private static final long serialVersionUID = 1L;
}
