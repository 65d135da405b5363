package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The notice the server answers an attendance upload with.
 */
public class OANotifyPushModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
