package com.alibaba.android.dingtalkim.models.idl;

/**
 * IDL model of the business data sent with GroupApi.addGroup. The app reads and writes none of
 * its fields, so it declares none.
 */
public class AddGroupBizModel {
}
