package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A record of steps, as the health service sends and answers it.
 */
public class StepModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
