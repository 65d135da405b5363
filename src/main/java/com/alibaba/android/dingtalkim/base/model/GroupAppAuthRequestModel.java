package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Request of GroupAppAuthService.auth.
 */
public class GroupAppAuthRequestModel {
}
