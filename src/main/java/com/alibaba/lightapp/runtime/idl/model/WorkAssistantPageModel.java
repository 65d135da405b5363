package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The check-in assistant settings page, as the user setting service answers it.
 */
public class WorkAssistantPageModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
