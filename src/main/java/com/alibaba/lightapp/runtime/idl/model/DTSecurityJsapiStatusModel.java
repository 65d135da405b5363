package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The JS API status report that the basic security service uploads.
 */
public class DTSecurityJsapiStatusModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
