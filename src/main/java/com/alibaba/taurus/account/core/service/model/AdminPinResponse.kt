/*
 * Mutable holder pairing an admin PIN string with an integer status.
 */
package com.alibaba.taurus.account.core.service.model

/**
 * 安全管理员查询返回
 */
class AdminPinResponse {
    var adminPin: String = ""
    var status: Int = 0
}
