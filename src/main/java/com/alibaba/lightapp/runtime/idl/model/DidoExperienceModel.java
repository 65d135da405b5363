package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A product function to try, as the open service takes it.
 */
public class DidoExperienceModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
