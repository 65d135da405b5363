package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * What is sent to pull package updates from the package update service.
 */
public class HpmPullModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
