package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A micro app's info, as the micro app info service answers it.
 */
public class MicroAppInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
