package com.alibaba.ding.calaner.data.object;

/**
 * The kind of a calendar event: a shown schedule, or one whose type is not known.
 */
public enum EventType {
    SHOW,
    UNKNOWN
}
