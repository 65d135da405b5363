package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The malfunction settings of a client container app, as the container service answers them.
 */
public class AppMalfunctionConfigModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
