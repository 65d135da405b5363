package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The rocket service's answer to a request.
 */
public class RocketRespModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
