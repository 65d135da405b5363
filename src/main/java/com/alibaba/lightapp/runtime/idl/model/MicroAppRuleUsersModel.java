package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The users a micro app rule covers, as the rule service answers them.
 */
public class MicroAppRuleUsersModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
