package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The attendance service's answer to a bluetooth check.
 */
public class BluetoothCheckResp implements Serializable {

    private static final long serialVersionUID = 1L;
}
