package taurus

/**
 * 扫一扫扩展能力标示类
 *
 */
interface ScanMarker2 {

}
