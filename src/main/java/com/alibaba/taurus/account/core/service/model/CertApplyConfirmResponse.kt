/*
 * Mutable holder carrying only the ca_uid string returned after certificate confirmation.
 */
package com.alibaba.taurus.account.core.service.model

/**
 * 证书注册确认返回
 */
class CertApplyConfirmResponse {
    var ca_uid: String = ""
}
