package com.alibaba.taurus.disk.core.exp

/** The disk server refused or failed a request. */
class ServerException(message: String) : Exception(message)
