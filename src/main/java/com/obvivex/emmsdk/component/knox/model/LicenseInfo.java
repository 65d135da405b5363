package com.obvivex.emmsdk.component.knox.model;

/**
 * The vendor licence keys the server hands out for Knox, the device license and Safe.
 */
public class LicenseInfo {
    private String knox;
    private String license;
    private String safe;

    public void setKnox(String knox) {
        this.knox = knox;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicense() {
        return license;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public String getKnoxPolicy() {
        return knox;
    }

    public String getSafePolicy() {
        return safe;
    }
}
