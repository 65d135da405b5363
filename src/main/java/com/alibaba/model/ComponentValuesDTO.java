package com.alibaba.model;

/**
 * One form component of a to-do window: its label and the value filled in.
 */
public class ComponentValuesDTO {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
