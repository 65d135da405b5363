package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * An http request sent to the tunnel service over the long link.
 */
public class IsvHttpRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
