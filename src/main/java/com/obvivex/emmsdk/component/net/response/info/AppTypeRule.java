package com.obvivex.emmsdk.component.net.response.info;

/**
 * An app strategy rule naming a kind of app by level and security class, and the action to take.
 */
public class AppTypeRule {
    public int level;
    public int sClass;
    public int excuteAction;
    public String excuteDes;
}
