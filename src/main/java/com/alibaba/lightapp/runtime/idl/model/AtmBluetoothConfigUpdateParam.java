package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * What the attendance service is sent to update its bluetooth check-in settings.
 */
public class AtmBluetoothConfigUpdateParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
