package taurus

/**
 * 二维码解析结果数据
 */

data class QrCodeModel(val url: String, val error: Boolean = false, val errorMsg: String = "")
