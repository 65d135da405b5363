/*
 * Lists the events of a load run: creation, then category load start, success or error, then
 * session load start, success or error, and finally completion. It also holds string key constants
 * that name values such as the efficiency flag, error code and reason, session type, and sizes.
 */
package com.alibaba.android.dingtalkim.session.load.notify

enum class Event {
    // Lifecycle
    ON_CREATE,
    // Category
    ON_LOAD_CATEGORY_START,
    ON_LOAD_CATEGORY_SUCCESS,
    ON_LOAD_CATEGORY_ERROR,

    // Session
    ON_LOAD_SESSION_START,
    ON_LOAD_SESSION_SUCCESS,
    ON_LOAD_SESSION_ERROR,

    // Finally
    ON_LOAD_COMPLETED;

    companion object {
        const val KEY_IS_EFFICIENT = "is_efficient"
        const val KEY_ERROR_CODE = "error_code"
        const val KEY_ERROR_REASON = "error_reason"
        const val KEY_SESSION_TYPE = "session_type"
        const val KEY_SESSION_SIZE = "session_size"
        const val KEY_CATEGORY_SIZE = "category_size"
    }
}
