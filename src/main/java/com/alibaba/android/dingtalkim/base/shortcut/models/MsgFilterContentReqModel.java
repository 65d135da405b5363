package com.alibaba.android.dingtalkim.base.shortcut.models;

/**
 * IDL model of the toolbar service (ToolbarIService). The app reads and writes none of its fields,
 * so it declares none.
 */
public class MsgFilterContentReqModel {
}
