package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A topic of package updates the package update service answers.
 */
public class HpmTopicModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
