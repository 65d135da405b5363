package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * An attendance push, as the attendance service sends it.
 */
public class DingAtmPushModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
