package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Request of IDLGroupAppService.updateBotModel.
 */
public class UpdateBotModel {
}
