package com.alibaba.taurus.todo.model.agency;

import java.io.Serializable;

/** The person whose calendar an agent acts on; authorityType lists the agent's authorities, comma separated. */
public class Principal implements Serializable {
    public String accountId;
    public String displayName;
    public String image;
    public String authorityType;

    public Principal() {
    }

    public Principal(String accountId, String displayName, String image, String authorityType) {
        this.accountId = accountId;
        this.displayName = displayName;
        this.image = image;
        this.authorityType = authorityType;
    }
}
