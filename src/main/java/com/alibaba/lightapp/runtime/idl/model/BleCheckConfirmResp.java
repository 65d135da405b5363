package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The server's answer to a bluetooth check confirmation.
 */
public class BleCheckConfirmResp implements Serializable {

    private static final long serialVersionUID = 1L;
}
