package taurus

/** Kotlin callers name the MD5 helpers MD5Util; they are Md5Util. */
typealias MD5Util = Md5Util
