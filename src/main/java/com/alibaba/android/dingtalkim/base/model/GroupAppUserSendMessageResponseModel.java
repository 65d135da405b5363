package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Response of GroupAppMessageService.userSend.
 */
public class GroupAppUserSendMessageResponseModel {
}
