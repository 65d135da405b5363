package com.alibaba.ding.calaner.enumeration;

/**
 * What the signed-in user may do with a shared calendar's event (CalendarEvent.getPrivilege).
 */
public enum CalendarSharePrivilege {
    NO_PERMISSION
}
