package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A beacon bound to an organisation, as the attendance beacon service binds, lists and renames it.
 */
public class ATBeaconModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
