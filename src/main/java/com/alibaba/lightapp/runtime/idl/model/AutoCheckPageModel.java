package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The automatic check-in settings page, as the user setting service answers it.
 */
public class AutoCheckPageModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
