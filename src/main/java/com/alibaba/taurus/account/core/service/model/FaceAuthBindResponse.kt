package com.alibaba.taurus.account.core.service.model

/**
 * 刷脸认证绑定结果
 */
class FaceAuthBindResponse {
    /**
     * 刷脸绑定用户唯一标识
     */
    var face_uid: String = ""
}
