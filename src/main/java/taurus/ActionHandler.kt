/*
 * Single-method callback whose perform takes no arguments and returns nothing.
 */
package taurus

interface ActionHandler {
    fun perform()
}
