package com.alibaba.lightapp.runtime.idl.model;

import java.io.Serializable;

/**
 * The version of the recruitment page of a process, as the service answers it.
 */
public class RecruitmentVersionModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
