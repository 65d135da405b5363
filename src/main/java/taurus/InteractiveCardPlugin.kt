/*
 * Plugin type that inherits everything from XpnNotifyPlugin and adds no members.
 */
package taurus

class InteractiveCardPlugin : XpnNotifyPlugin()
