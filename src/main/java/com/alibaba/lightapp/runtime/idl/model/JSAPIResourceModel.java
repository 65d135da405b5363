package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The jsapi resources of an open api app, as the open api service answers them.
 */
public class JSAPIResourceModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
