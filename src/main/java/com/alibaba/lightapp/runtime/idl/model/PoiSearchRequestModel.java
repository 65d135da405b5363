package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A place search, sent to the poi service.
 */
public class PoiSearchRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
