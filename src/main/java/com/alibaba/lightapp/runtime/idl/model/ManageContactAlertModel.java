package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The alert shown when an app manages contacts, as the open api service answers it.
 */
public class ManageContactAlertModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
