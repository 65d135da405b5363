package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * Whether one scheduled check-in still needs its reminder.
 */
public class OARemindCheckResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
