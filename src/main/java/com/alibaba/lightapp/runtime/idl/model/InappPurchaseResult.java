package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The result of an in-app purchase, as the store service answers it.
 */
public class InappPurchaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
