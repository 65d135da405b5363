package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The result of the client's bluetooth matching, as the attendance check service confirms it.
 */
public class BleCheckConfirmRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
