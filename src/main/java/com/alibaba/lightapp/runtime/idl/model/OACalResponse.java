package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The calendar service's answer to a calendar request.
 */
public class OACalResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
