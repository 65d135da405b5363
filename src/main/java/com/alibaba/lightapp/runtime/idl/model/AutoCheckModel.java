package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The automatic check-in settings of one organisation, as the user setting service stores them.
 */
public class AutoCheckModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
