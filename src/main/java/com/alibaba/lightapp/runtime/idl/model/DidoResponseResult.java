package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The open service's answer to either of its calls.
 */
public class DidoResponseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
