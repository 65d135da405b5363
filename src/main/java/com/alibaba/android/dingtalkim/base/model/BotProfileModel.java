package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Result of IDLGroupAppService.getBotProfile.
 */
public class BotProfileModel {
}
