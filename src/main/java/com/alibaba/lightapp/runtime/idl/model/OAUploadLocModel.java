package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A location the client reports to the attendance service on its own.
 */
public class OAUploadLocModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
