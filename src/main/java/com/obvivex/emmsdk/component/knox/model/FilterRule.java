package com.obvivex.emmsdk.component.knox.model;

/**
 * One entry of the Samsung licence array: its type ("0" the SAFE licence, otherwise Knox) and the
 * licence key.
 */
public class FilterRule {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
