/*
 * Registers the card plugin classes with PluginManager4 by class reference.
 */
package taurus

object PluginRegistrar {
     fun registerPlugins() {
         // ActionCardPlugin, MixTextCardPlugin and ShareCardPlugin are registered only when this
         // gray switch is on. The two plugins below are always registered.
         if (ImGrayConfig.isCustomUnreadCountEnabled()) {
             PluginManager4.getInstance().registerPlugin(ActionCardPlugin::class.java)
             PluginManager4.getInstance().registerPlugin(MixTextCardPlugin::class.java)
             PluginManager4.getInstance().registerPlugin(ShareCardPlugin::class.java)
         }
         PluginManager4.getInstance().registerPlugin(TextCardPlugin::class.java)
         PluginManager4.getInstance().registerPlugin(InteractiveCardPlugin::class.java)
     }
}
