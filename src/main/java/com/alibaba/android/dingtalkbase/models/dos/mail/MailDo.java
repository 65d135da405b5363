package com.alibaba.android.dingtalkbase.models.dos.mail;

import java.io.Serializable;

/**
 * A mail message's body, parsed from the message's custom extension (content type 400).
 */
public class MailDo implements Serializable {

    private static final long serialVersionUID = 1L;
}
