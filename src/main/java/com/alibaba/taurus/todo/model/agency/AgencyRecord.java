package com.alibaba.taurus.todo.model.agency;

import java.io.Serializable;
import java.util.List;

/** The agents holding one authority on the user's calendar, and whether that authority is switched on. */
public class AgencyRecord implements Serializable {
    public String authorityType;
    public boolean authorityOpenFlag;
    public List<Agent> agents;
}
