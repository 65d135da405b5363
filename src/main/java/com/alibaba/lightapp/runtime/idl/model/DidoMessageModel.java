package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A message to a contact, as the open service sends it.
 */
public class DidoMessageModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
