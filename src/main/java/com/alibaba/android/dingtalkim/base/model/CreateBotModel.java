package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Request of IDLGroupAppService.createBot.
 */
public class CreateBotModel {
}
