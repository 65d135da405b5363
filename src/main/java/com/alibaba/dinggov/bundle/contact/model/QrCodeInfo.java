package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

/**
 * The current user's business-card QR code: the account it stands for and the url it encodes.
 */
public class QrCodeInfo implements Serializable {

    public String accountId;

    public String url;

    public String getAccountId() {
        return accountId;
    }

    public String getUrl() {
        return url;
    }
}
