package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * One sensitive property value of a staff member, as answered by querySensitiveProperties: whether
 * it could be read, its (encrypted, Base64) value, or the error code and message.
 */
public class Property implements Serializable {

    public boolean success;

    public String value;

    public String code;

    public String errorMsg;
}
