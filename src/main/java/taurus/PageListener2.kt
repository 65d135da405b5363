/*
 * Receives the position of an item when it is inserted into or removed from a list.
 */
package taurus

interface PageListener2 {

    fun onItemInserted(position: Int)

    fun onItemRemoved(position: Int)

}
