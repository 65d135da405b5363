package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The attendance service's answer to a bluetooth settings update.
 */
public class AtmBluetoothConfigUpdateResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
