package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * A business line of the contact search filter, parsed from the server's answer.
 */
public class BusinessLine implements Serializable {
    /** The business strip code, the key of the search filter and of its sub-levels. */
    public String businessStripCode;
    public String businessStripName;
}
