package taurus

/**
 * Only a grant path exists; there is no callback for refusal.
 */
interface PermitCallback {
    /**
     * 获取许可回调
     */
    fun onPermit()
}
