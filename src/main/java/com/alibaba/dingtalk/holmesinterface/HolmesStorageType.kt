package com.alibaba.dingtalk.holmesinterface

/**
 * Where a subscription keeps its records until they are submitted: memory or a file. value is
 * also the submit type handed to ISubmitHandler.
 */
enum class HolmesStorageType(val value: Int) {
    HolmesStorageMemory(0),
    HolmesStorageFile(1)
}
