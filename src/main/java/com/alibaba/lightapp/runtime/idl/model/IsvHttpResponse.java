package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The tunnel service's answer to an http request sent over the long link.
 */
public class IsvHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
