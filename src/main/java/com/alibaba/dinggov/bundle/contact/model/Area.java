package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * An administrative division of the contact search filter, parsed from the server's answer.
 */
public class Area implements Serializable {
    /** The division code, the key of the search filter and of its sub-levels. */
    public String divisionCode;
    public String divisionName;
}
