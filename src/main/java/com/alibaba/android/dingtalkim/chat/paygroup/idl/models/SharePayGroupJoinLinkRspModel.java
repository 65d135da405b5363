package com.alibaba.android.dingtalkim.chat.paygroup.idl.models;

/**
 * Response of PayGroupIService.sharePayGroupJoinLink. It carries no fields; its arrival means the
 * link was shared.
 */
public class SharePayGroupJoinLinkRspModel {
}
