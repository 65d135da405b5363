/*
 * Registers the IM module's plugin classes through a lazily created singleton. registerImPlugins
 * fetches the IM module's PluginManager2 once and passes it to seven grouping methods, each of
 * which calls createPlugin for its classes. The order of those calls sets the order in which the
 * classes are handed over.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.biz.Module;

public class PluginRegistry2 {
    /**
     * The holder class is initialised on first access, so the instance is created lazily, and JVM
     * class initialisation guarantees it is created once even across threads.
     */
    public static PluginRegistry2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Hands fifteen plugin classes to createPlugin, with the toolbar group first and the misc
     * group last; each call to this method repeats every createPlugin call.
     */
    public void registerImPlugins() {
        PluginManager2 register = PluginManager.getInstance().getModule(Module.IM);
        registerToolbarPlugins(register);
        registerMessagePlugins(register);
        registerUtilityPlugins(register);
        registerSearchPlugins(register);
        registerMenuPlugins(register);
        registerChatPlugins(register);
        registerMiscPlugins(register);
    }

    private void registerMiscPlugins(PluginManager2 pluginRegistrar) {
        pluginRegistrar.createPlugin(VideoConfChatPlugin.class);
    }

    private void registerChatPlugins(PluginManager2 pluginRegistrar) {
        pluginRegistrar.createPlugin(InterconnectFileFilter.class);
    }

    private void registerSearchPlugins(PluginManager2 pluginRegistrar) {
        pluginRegistrar.createPlugin(ClassmateAccountPlugin.class);
    }

    private void registerUtilityPlugins(PluginManager2 pluginRegistrar) {
        pluginRegistrar.createPlugin(ChatFeaturePluginK.class);
    }

    private void registerMessagePlugins(PluginManager2 pluginRegistrar) {
        pluginRegistrar.createPlugin(ParentChatSettingPlugin.class);
        pluginRegistrar.createPlugin(ParentGroupNickPlugin.class);
    }

    private void registerMenuPlugins(PluginManager2 pluginRegistrar) {
        pluginRegistrar.createPlugin(ChatFeaturePluginN.class);
        pluginRegistrar.createPlugin(ChatFeaturePluginO.class);
    }

    private void registerToolbarPlugins(PluginManager2 pluginRegistrar) {
        pluginRegistrar.createPlugin(EduGroupChatAppPlugin.class);
        pluginRegistrar.createPlugin(EducationPopUpMenuPlugin.class);
        pluginRegistrar.createPlugin(EducationEmotionMenu.class);
        pluginRegistrar.createPlugin(EducationConversationFilter.class);
        pluginRegistrar.createPlugin(EducationMessageHandler.class);
        pluginRegistrar.createPlugin(EducationFloatingButton.class);
        pluginRegistrar.createPlugin(EducationRolePlugin.class);
    }

    static final class SingletonHolder {
        private static final PluginRegistry2 INSTANCE = new PluginRegistry2();

        private SingletonHolder() {
        }
    }
}
