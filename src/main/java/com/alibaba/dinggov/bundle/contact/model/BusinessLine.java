package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * A business line of the contact search filter, parsed from the server's answer; its callers only
 * pass it on.
 */
public class BusinessLine implements Serializable {
}
