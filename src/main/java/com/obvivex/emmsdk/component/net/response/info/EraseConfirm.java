package com.obvivex.emmsdk.component.net.response.info;

/**
 * The answer to an erase confirmation: whether the server has removed this device ("1").
 */
public class EraseConfirm {
    public String deviceRemoved;
}
