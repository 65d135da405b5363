package com.alibaba.taurus.scan

/**
 * What a scan does with its result: AUTO_REDIRECT opens it, RETURN_RESULT hands it back to the
 * caller's onActivityResult under the options' responseKey. strategy names the final interceptor
 * that carries it out.
 */
enum class ResultStrategy(val strategy: String) {
    AUTO_REDIRECT("AUTO_REDIRECT"),
    RETURN_RESULT("RETURN_RESULT")
}
