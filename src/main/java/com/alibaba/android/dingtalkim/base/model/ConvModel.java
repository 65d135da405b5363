package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: one group of IDLGroupAppService.listOwnerGroups.
 */
public class ConvModel {
}
