package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The client's confirmation of an automatic attendance check-in.
 */
public class AutoCheckConfirmModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
