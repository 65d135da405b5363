/*
 * Carries the Safe policy sections as raw JSON strings. Each section has its own setter and a
 * getter named for the policy it feeds. No section is parsed or checked here, and an unset section
 * stays null. Getter names differ from field names: for instance getUrlPolicy reads browserList,
 * getIpPolicy reads emailRestriction, and getSdCardPolicy reads encryption.
 */
package com.obvivex.emmsdk.component.knox.model;

/**
 * The Safe container policy: each section (APN, app policy, browser list, email restriction,
 * encryption, password, restriction) as its JSON text.
 */
public class SafePolicy {
    private String apn;
    private String appPolicy;
    /**
     * Read back through getUrlPolicy.
     */
    private String browserList;
    /**
     * Read back through getIpPolicy.
     */
    private String emailRestriction;
    private String encryption;
    private String password;
    private String restriction;

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setAppPolicy(String appPolicy) {
        this.appPolicy = appPolicy;
    }

    /**
     * This is the only section whose getter keeps the field's exact name.
     */
    public String getAppPolicy() {
        return appPolicy;
    }

    public void setBrowserList(String browserList) {
        this.browserList = browserList;
    }

    public void setEmailRestriction(String emailRestriction) {
        this.emailRestriction = emailRestriction;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public String getUrlPolicy() {
        return browserList;
    }

    public String getRestrictionPolicy() {
        return restriction;
    }

    /** The encryption section, whose sdCardFlag sets SD card encryption. */
    public String getSdCardPolicy() {
        return encryption;
    }

    public String getIpPolicy() {
        return emailRestriction;
    }

    public String getPasswordPolicy() {
        return password;
    }

    /**
     * This holds the text that carries the "sam-s-*" keys an ApnConfig is read from.
     */
    public String getApnPolicy() {
        return apn;
    }
}
