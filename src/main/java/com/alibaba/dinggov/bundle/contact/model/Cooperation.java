package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * A cooperation the signed-in user belongs to, as the server pages it; the contact service shows
 * each as an {@link Organization}.
 */
public class Cooperation implements Serializable {
    public String cooperationCode;
    public String cooperationName;
    public String logoMediaId;
}
