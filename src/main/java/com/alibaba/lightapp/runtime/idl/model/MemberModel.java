package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * An organisation member, as the member service answers it for a uid or staff id.
 */
public class MemberModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
