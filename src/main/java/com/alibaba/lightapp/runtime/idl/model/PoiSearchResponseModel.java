package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The poi service's answer to a place search.
 */
public class PoiSearchResponseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
