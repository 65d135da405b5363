package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A calendar request, sent to the calendar service.
 */
public class OACalRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
