package com.alibaba.taurus.home.viewmodel

/**
 * State of a remote fetch: FETCH while the request runs, then SUCCESS or FAIL.
 */
enum class FetchDataState {
    FETCH,
    SUCCESS,
    FAIL
}
