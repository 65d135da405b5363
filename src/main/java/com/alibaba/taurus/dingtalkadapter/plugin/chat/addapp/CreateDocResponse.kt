package com.alibaba.taurus.dingtalkadapter.plugin.chat.addapp

/**
 * The reply to /online/document/create: the url of the new online document.
 */
class CreateDocResponse {
    var url: String? = null
}
