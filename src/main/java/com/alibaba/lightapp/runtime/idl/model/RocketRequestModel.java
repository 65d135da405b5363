package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A request sent to the rocket service.
 */
public class RocketRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
