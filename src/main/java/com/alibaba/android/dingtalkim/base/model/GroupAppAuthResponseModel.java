package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Response of GroupAppAuthService.auth.
 */
public class GroupAppAuthResponseModel {
}
