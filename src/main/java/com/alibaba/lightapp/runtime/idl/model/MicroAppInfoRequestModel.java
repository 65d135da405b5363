package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * What is sent to the micro app info service to ask for a micro app's info.
 */
public class MicroAppInfoRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
