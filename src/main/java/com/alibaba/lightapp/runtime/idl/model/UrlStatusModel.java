package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * Whether a url may be opened, as the common service answers it.
 */
public class UrlStatusModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
