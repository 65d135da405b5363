package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A fast check-in schedule of one organisation, with whether to remind.
 */
public class OAFastCheckScheduleContext implements Serializable {

    private static final long serialVersionUID = 1L;
}
