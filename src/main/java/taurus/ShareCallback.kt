/*
 * Callbacks for the outcome of a share: success, an error with a code and text, or cancel.
 */
package taurus

/**
 * [TaurusNote] ShareCallback
 */
interface ShareCallback {
  fun onSuccess()

  fun onError(errorCode: String, errorInfo: String)

  fun onCancel()
}
