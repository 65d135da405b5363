/*
 * An exception that carries an integer code alongside its message.
 */
package com.alibaba.taurus.ca.interfaze

class CAException(
    val code: Int,
    msg: String
) : Exception(msg)
