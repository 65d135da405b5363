package com.alibaba.taurus.home.viewmodel

/**
 * Where navigator data came from: the built-in DEFAULT, the LOCAL cache for the current url, or
 * the REMOTE server answer.
 */
enum class DataSource {
    DEFAULT,
    LOCAL,
    REMOTE
}
