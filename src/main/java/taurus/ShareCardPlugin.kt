/*
 * Plugin type that inherits everything from PluginBase2 and adds no members.
 */
package taurus

class ShareCardPlugin : PluginBase2()
