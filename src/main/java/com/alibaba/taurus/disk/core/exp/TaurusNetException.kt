package com.alibaba.taurus.disk.core.exp

import taurus.ApiError

/** A gateway request failed; errorCode and errorMsg are the gateway's ("" when it gave none). */
class TaurusNetException(val errorCode: String, val errorMsg: String) : Exception("$errorCode: $errorMsg") {
    constructor(error: ApiError?) : this(error?.errorCode ?: "", error?.errorMsg ?: "")
}
