package com.obvivex.emmsdk.component.knox.model;

/**
 * The Knox settings policy: each section (email, password, restriction, browser list, firewall)
 * kept as its JSON text, to be parsed when it is applied.
 */
public class KnoxSettings {
    private String email;
    private String password;
    private String restriction;
    private String browserList;
    private String firewall;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public void setBrowserList(String browserList) {
        this.browserList = browserList;
    }

    public void setFirewall(String firewall) {
        this.firewall = firewall;
    }

    public String getUrlPolicy() {
        return browserList;
    }

    public String getEmailPolicy() {
        return email;
    }

    public String getPasswordPolicy() {
        return password;
    }

    /** The container restriction section (Knox permission flags). */
    public String getContainerPolicy() {
        return restriction;
    }

    /** The firewall section: the IP black and white lists. */
    public String getIpPolicy() {
        return firewall;
    }
}
