package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A beacon the client is to listen for, as the attendance beacon service lists it.
 */
public class ATMonitorBeaconModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
