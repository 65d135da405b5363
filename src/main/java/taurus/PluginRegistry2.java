package taurus;

import com.alibaba.android.dingtalk.plugin.biz.Module;

/**
 * Registers the IM module's plugins on one registrar.
 */
public class PluginRegistry2 {
    /**
     * The holder class creates the instance on the first call. Class initialisation makes that
     * creation happen once, even across threads.
     */
    public static PluginRegistry2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call registers every listed class on the registrar again. The group order decides the
     * order in which the registrar receives them.
     */
    public void registerImPlugins() {
        PluginRegistrar register = PluginManager.getInstance().register(Module.IM);
        registerToolbarPlugins(register);
        registerMessagePlugins(register);
        registerUtilityPlugins(register);
        registerSearchPlugins(register);
        registerMenuPlugins(register);
        registerChatPlugins(register);
        registerMiscPlugins(register);
    }

    private void registerMiscPlugins(PluginRegistrar pluginRegistrar) {
        pluginRegistrar.register(VideoConfChatPlugin.class);
    }

    private void registerChatPlugins(PluginRegistrar pluginRegistrar) {
        pluginRegistrar.register(InterconnectFileFilter.class);
    }

    private void registerSearchPlugins(PluginRegistrar pluginRegistrar) {
        pluginRegistrar.register(ClassmateAccountPlugin.class);
    }

    private void registerUtilityPlugins(PluginRegistrar pluginRegistrar) {
        pluginRegistrar.register(ChatFeaturePluginK.class);
    }

    private void registerMessagePlugins(PluginRegistrar pluginRegistrar) {
        pluginRegistrar.register(ParentChatSettingPlugin.class);
        pluginRegistrar.register(ParentGroupNickPlugin.class);
    }

    private void registerMenuPlugins(PluginRegistrar pluginRegistrar) {
        pluginRegistrar.register(ChatFeaturePluginN.class);
        pluginRegistrar.register(ChatFeaturePluginO.class);
    }

    private void registerToolbarPlugins(PluginRegistrar pluginRegistrar) {
        pluginRegistrar.register(EduGroupChatAppPlugin.class);
        pluginRegistrar.register(EducationPopUpMenuPlugin.class);
        pluginRegistrar.register(EducationEmotionMenu.class);
        pluginRegistrar.register(EducationConversationFilter.class);
        pluginRegistrar.register(EducationMessageHandler.class);
        pluginRegistrar.register(EducationFloatingButton.class);
        pluginRegistrar.register(CustomRoleFeaturePlugin.class);
    }

    /**
     * Holds the single instance. It is not loaded until getInstance first touches it.
     */
    static final class SingletonHolder {
        private static final PluginRegistry2 INSTANCE = new PluginRegistry2();

        private SingletonHolder() {
        }
    }
}
