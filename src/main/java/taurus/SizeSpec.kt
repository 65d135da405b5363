/*
 * Size held as raw pixels or a dimension resource id; resolve() returns pixels using a Context.
 */
package taurus

import android.content.Context

internal sealed class SizeSpec {
    data class Value(val value: Int) : SizeSpec()
    data class Id(val resId: Int) : SizeSpec()
    
    fun resolve(context: Context): Int = when (this) {
        is Value -> value
        is Id -> context.resources.getDimensionPixelSize(resId)
    }
}
