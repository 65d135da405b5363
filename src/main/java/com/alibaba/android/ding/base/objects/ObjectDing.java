package com.alibaba.android.ding.base.objects;

import java.io.Serializable;

/**
 * A ding, as handed to the favorite module.
 */
public class ObjectDing implements Serializable {

    private static final long serialVersionUID = 1L;
}
