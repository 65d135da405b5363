package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * The server's answer to a scene password check; a reply that arrives means the password passed.
 */
public class VerifyPwdResponse implements Serializable {
}
