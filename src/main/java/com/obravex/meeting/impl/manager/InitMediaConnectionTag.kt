/*
 * A single shared object that returns one fixed log tag string.
 */
package com.obravex.meeting.impl.manager

internal object InitMediaConnectionTag : () -> String {
    override fun invoke(): String = "initMediaConnection"
}
