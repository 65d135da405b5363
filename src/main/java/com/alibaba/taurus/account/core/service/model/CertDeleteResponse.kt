/*
 * Pairs a certificate status string with an integer response status, both mutable.
 */
package com.alibaba.taurus.account.core.service.model

/**
 * 注销证书响应
 */
class CertDeleteResponse {
    /**
     * 证书状态
      */
    var certStatus:String = ""

    var status : Int = 0
}
