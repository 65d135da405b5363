package com.alibaba.taurus.disk.core.exp

/** Encrypting, or re-keying the header of, a file failed. */
class EncryptException(message: String) : Exception(message)
