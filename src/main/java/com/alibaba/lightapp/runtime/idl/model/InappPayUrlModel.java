package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The pay page of an in-app purchase, as the store service answers it.
 */
public class InappPayUrlModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
