package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Request of GroupAppMessageService.userSend.
 */
public class GroupAppUserSendMessageRequestModel {
}
