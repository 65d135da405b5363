package com.alibaba.taurus.todo.model.agency;

import java.io.Serializable;

/** A person acting on someone else's calendar; authorityType lists the authorities, comma separated. */
public class Agent implements Serializable {
    public String accountId;
    public String displayName;
    public String image;
    public String authorityType;

    public Agent() {
    }

    public Agent(String accountId, String displayName, String image, String authorityType) {
        this.accountId = accountId;
        this.displayName = displayName;
        this.image = image;
        this.authorityType = authorityType;
    }
}
