/*
 * Mutable holder for issued certificate material: key, session-key algorithm and padding,
 * double-encrypted keys, two p7b strings and a status.
 */
package com.alibaba.taurus.account.core.service.model

/**
 * 证书注册返回数据
 */
class CertApplyResponse {
    var key: String = ""
    var sessionKeyAlg: String = ""
    var doubleEncryptedSessionKey: String = ""
    var doubleEncryptedPrivateKey: String = ""
    var sessionKeyPad: String = ""
    var p7b: String = ""
    var doubleP7b: String = ""
    var status: Int = 0
}
