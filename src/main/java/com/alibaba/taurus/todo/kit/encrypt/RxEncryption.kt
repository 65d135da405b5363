/*
 * Declares only a two-value state enum, STARTED and SUCCESS, plus an empty companion object.
 */
package com.alibaba.taurus.todo.kit.encrypt

class RxEncryption {
    enum class State {
        STARTED,
        SUCCESS
    }

    companion object
}
