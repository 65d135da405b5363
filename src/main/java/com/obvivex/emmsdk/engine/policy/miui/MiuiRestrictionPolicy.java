package com.obvivex.emmsdk.engine.policy.miui;

/**
 * The MIUI restriction policy as pushed: its restriction JSON text.
 */
public class MiuiRestrictionPolicy {

    private String restriction;

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }
}
