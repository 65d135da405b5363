package com.alibaba.android.ding.base.objects.idl;

import java.io.Serializable;

/**
 * A batch of ding events pushed to the calendar module. Callers only pass it on; no field of it is
 * read yet.
 */
public class DingEventsWrapperModel implements Serializable {
}
