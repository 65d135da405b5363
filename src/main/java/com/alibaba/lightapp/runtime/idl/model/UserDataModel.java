package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The user data report that the common service uploads.
 */
public class UserDataModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
