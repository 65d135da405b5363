/*
 * Asks whether a plugin may run an action; answers arrive through PermitCallback.
 */
package taurus

interface ActionRequester {
    fun requestAction(pluginId: String?, action: String?, callback: PermitCallback)
}
