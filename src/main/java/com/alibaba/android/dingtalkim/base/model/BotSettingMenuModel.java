package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: one entry of IDLGroupAppService.getBotSettingMenu.
 */
public class BotSettingMenuModel {
}
