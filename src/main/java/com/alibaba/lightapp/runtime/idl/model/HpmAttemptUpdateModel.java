package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * An attempt to update a package, as the package update service answers it.
 */
public class HpmAttemptUpdateModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
