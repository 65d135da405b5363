package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The statement of a client container app, as the container service answers it.
 */
public class AppStatementModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
