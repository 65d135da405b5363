package com.alibaba.taurus.todo.model.agency.param;

import com.alibaba.taurus.todo.model.agency.Principal;

import java.io.Serializable;

/** An application to become an agent of principal with the given authority. */
public class ApplyAgencyRequestParam implements Serializable {
    public String authorityType;
    public Principal principal;
}
