package com.alibaba.taurus.todo.model.agency.param;

import com.alibaba.taurus.todo.model.agency.Agent;

import java.io.Serializable;

/** Gives agent an authority on the user's calendar, switched on or off. */
public class SetAgencyRequestParam implements Serializable {
    public String authorityType;
    public boolean authorityOpenFlag;
    public Agent agent;
}
