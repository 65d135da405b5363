/*
 * Declares a class holding only a two-value State enum and an empty companion object.
 */
package com.alibaba.taurus.cdocuments.encrypt

class RxEncryption {

    enum class State {
        STARTED, SUCCESS
    }

    companion object
}
