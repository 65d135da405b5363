package com.alibaba.android.ding.base.objects;

import java.io.Serializable;

/**
 * What a new ding or calendar event is created from. Callers only pass it on; no field of it is
 * read yet.
 */
public class DingCreateInfo implements Serializable {
}
