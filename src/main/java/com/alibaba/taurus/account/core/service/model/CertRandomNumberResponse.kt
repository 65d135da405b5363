package com.alibaba.taurus.account.core.service.model

/**
 * 证书登录  第一步   获取随机数
 */
class CertRandomNumberResponse {
    /**
     * CA login stops when this is empty, so an empty value counts as a failed challenge.
     */
    var original: String = ""
}
