package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The attendance service's answer to a check-in report: the reminder to push, if any.
 */
public class OANotifyPushModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
