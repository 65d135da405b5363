/*
 * Callback that receives a changed integer value through its single method.
 */
package taurus

interface IntListener {
    fun onChanged(value: Int)
}
