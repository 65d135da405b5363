package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The location of a fast check-in reminder report.
 */
public class OACheckInLocModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
