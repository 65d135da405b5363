/*
 * Immutable set of client and device fields for trace reports, with data-class equality and
 * copy(). Every field is nullable except isVip, which defaults to false. osType defaults to
 * android, and clientIp defaults to a fixed non-null string.
 */
package taurus

data class HolmesCommonParam(
    val uid: String? = null,
    val deviceId: String? = null,
    val osType: String? = "android",
    val nick: String? = null,
    val isVip: Boolean = false,
    val appVersion: String? = null,
    val timeZone: String? = null,
    val ua: String? = null,
    val clientIp: String? = "@@placeholder_client_ip@@",
    val orgId: String? = null,
    val appId: String? = null,
    val channelId: String? = null,
    val osVersion: String? = null,
    val deviceBrand: String? = null,
    val deviceModel: String? = null,
    val accessType: String? = null,
    val cpuModel: String? = null,
    val carrier: String? = null,
    val screenPixel: String? = null,
)
