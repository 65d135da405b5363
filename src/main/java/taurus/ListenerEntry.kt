/*
 * Pairs an optional suffix with a ContainerListener, and is itself a ContainerListener.
 */
package taurus

internal class ListenerEntry(private val suffix: String?, private val listener: ContainerListener) : ContainerListener
