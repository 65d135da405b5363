/*
 * Inline class wrapping an Int day count as a distinct type.
 */
package taurus

import kotlin.jvm.JvmInline

@JvmInline
value class Days(val days: Int)
