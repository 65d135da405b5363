/*
 * Holds string error codes; getErrorCode returns the generic failure code "-1".
 */
package taurus

object ErrorCodes {

    private val code_net_error = "-2"
    /** 失败 */
    private val code_error = "-1"

    fun getErrorCode(): String{
        return code_error
    }

}
