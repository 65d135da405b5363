package com.alibaba.taurus.android.database.disk.model

/**
 * Every field defaults to an empty string, so an unset value is never null.
 */
class EncryptFileMetaEntity {
    // encrypt file md5
    var encryptFileMd5: String = ""

    // source file md5
    var sourceFileMd5: String = ""

    // source file path
    var sourceFilePath: String = ""

    // encrypt file path
    var encryptFilePath: String = ""

    // encrypt file acl
    var acl: String = ""

    // cwk
    var cwk: String = ""
}
