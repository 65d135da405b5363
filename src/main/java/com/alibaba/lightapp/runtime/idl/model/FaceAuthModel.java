package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * A face authentication record, as the face auth service sends and answers it.
 */
public class FaceAuthModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
