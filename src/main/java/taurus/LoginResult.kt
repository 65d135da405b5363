/*
 * Holds the outcome of one login step: a success flag, an error code and message, an optional
 * server response and a step label. The private constructors are reached only through the
 * companion factories, so a success always carries a response. A failure may or may not carry one.
 * The companion also classifies error code strings, which the observers and tasks use to decide
 * whether to report an error or check the network.
 */
package taurus

import com.alibaba.dinggov.bundle.account.model.LoginResponse

class LoginResult {
    private val success: Boolean
    val errorCode: String
    val errorMsg: String
    val content: LoginResponse?
    val step: String

    val isSuccess: Boolean
        get() = success

    private constructor(errorCode: String, errorMsg: String, content: LoginResponse, step: String) {
        success = false
        this.content = content
        this.errorCode = errorCode
        this.errorMsg = errorMsg
        this.step = step
    }

    private constructor(errorCode: String, errorMsg: String, step: String) {
        success = false
        content = null
        this.errorCode = errorCode
        this.errorMsg = errorMsg
        this.step = step
    }

    private constructor(content: LoginResponse, step: String) {
        success = true
        this.content = content
        // Successful results use "-1" as their code, which needsNetworkCheck would also accept, so
        // callers must test isSuccess before classifying the code.
        errorCode = "-1"
        errorMsg = ""
        this.step = step
    }

    companion object {

        /**
         * A success always has an empty step label.
         */
        fun success(content: LoginResponse): LoginResult {
            return LoginResult(content, "")
        }

        fun failureWithContent(errorCode: String, errorMsg: String, content: LoginResponse, step: String): LoginResult {
            return LoginResult(errorCode, errorMsg, content, step)
        }

        /**
         * The step defaults to empty when a failure is not tied to a named step.
         */
        fun failure(errorCode: String, errorMsg: String, step: String = ""): LoginResult {
            return LoginResult(errorCode, errorMsg, step)
        }

        /**
         * Compares the code as an exact string against a fixed set. A match stops
         * LoginResultObserver from reporting the failure to tracing.
         */
        fun isSilentError(errorCode: String): Boolean {
            return (240123.toString() == errorCode
                    || 240127.toString() == errorCode
                    || 240124.toString() == errorCode
                    || 240120.toString() == errorCode
                    || 240101.toString() == errorCode
                    || 240125.toString() == errorCode
                    || "240125" == errorCode
                    || "-50001" == errorCode)
        }

        fun needsNetworkCheck(errorCode: String): Boolean {
            try {
                // Codes that parse to a negative number, or equal "2", need a check. For example
                // "-1" gives true, "240123" gives false, and "abc" throws NumberFormatException,
                // which is logged and gives false.
                return Integer.parseInt(errorCode) < 0 || 2.toString() == errorCode
            } catch (e: Exception) {
                AccountLogger.verboseWithThrowable("RxLoginModel", "needCheckNetwork", e)
            }

            return false
        }
    }
}
