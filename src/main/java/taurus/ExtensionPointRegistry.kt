/*
 * Process-wide singleton holding extension-point configs by name and listener lists by container
 * id. DynamicExtensionPointPlugin reads the configs through getExtensionPoint.
 */
package taurus

import java.util.concurrent.ConcurrentHashMap

class ExtensionPointRegistry {

  private val services: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

  private val extensionPoints: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

  private val listenersByContainer: ConcurrentHashMap<String, MutableList<ListenerEntry>> = ConcurrentHashMap()

  fun getExtensionPoint(name: String?): RawConfig? {
    // A stored value that is not a RawConfig throws ClassCastException here; an absent name gives
    // null.
    return extensionPoints.get(name) as RawConfig?
  }

  fun addListener(containerId: String, suffix: String?, listener: ContainerListener) {
    // The lock makes get-or-create of a container's list atomic and guards the ArrayList add,
    // which is not thread-safe by itself.
    synchronized(listenersByContainer) {
      var list: MutableList<ListenerEntry>? = listenersByContainer.get(containerId)
      if (list == null) {
        list = ArrayList()
        listenersByContainer.put(containerId, list)
      }
      list.add(ListenerEntry(suffix, listener))
    }
  }

  /**
   * Drops every listener of the container in one step.
   */
  fun removeListeners(containerId: String) {
    synchronized(listenersByContainer) {
      listenersByContainer.remove(containerId)
    }
  }

  companion object {
    private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){ExtensionPointRegistry()}
    @JvmStatic
    fun getInstance(): ExtensionPointRegistry {
      return instanceLazy.value
    }
  }
}
