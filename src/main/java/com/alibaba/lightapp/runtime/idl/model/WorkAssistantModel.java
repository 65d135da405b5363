package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The check-in assistant settings of one organisation, as the user setting service stores them.
 */
public class WorkAssistantModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
