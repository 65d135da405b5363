package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A check-in by a scanned beacon, as the attendance beacon service uploads it.
 */
public class ATBeaconCheckInModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
