package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * An attendance check request, sent to the attendance service.
 */
public class DingAtmRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
