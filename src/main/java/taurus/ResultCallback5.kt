/*
 * Delivers a nullable success result, or a failure code and reason.
 */
package taurus

interface ResultCallback5<T> {
    fun onSuccess(result: T?)
    fun onException(code: String?, reason: String?)
}
