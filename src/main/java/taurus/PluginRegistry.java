/*
 * Builds the static plugin tables behind the ConfigRegistry interface. registerPlugins maps each
 * plugin class to a string id and each id to a PluginDescriptor that holds a factory from this
 * file. registerConfigs maps config ids to RawConfigEntry objects, each naming a descriptor id and
 * an optional parameter map. Parameter strings of the form "$" plus an id match entries in the
 * same config map, so the entries form a tree: for example im_chat_menu_container lists $__uuid50,
 * whose entry names im_chat_menu_list and lists eighteen ids, the first of which, __uuid131, names
 * im_chat_menu_ding_gb. Every factory returns a new object on each call.
 */
package taurus;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.interfaces.DingInterface$$Impl;
import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface;
import com.alibaba.android.dingtalk.alipayinterface.AlipayAccountInterface$$Impl;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface$$Impl;
import com.alibaba.android.dingtalk.extension.service.DialogService;
import com.alibaba.android.dingtalk.extension.service.DialogService$$Impl;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.LogService$$Impl;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService$$Impl;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager$$Impl;
import com.alibaba.android.dingtalk.extension.service.PermissionService;
import com.alibaba.android.dingtalk.extension.service.PermissionService$$Impl;
import com.alibaba.android.dingtalk.extension.service.ThreadService;
import com.alibaba.android.dingtalk.extension.service.ThreadService$$Impl;
import com.alibaba.android.dingtalk.extension.service.ToastService;
import com.alibaba.android.dingtalk.extension.service.ToastService$$Impl;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJSBridgeContainer$$Impl;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService;
import com.alibaba.android.dingtalk.extension.slot.ExtensionJsBridgeService$$Impl;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer$$Impl;
import com.alibaba.android.dingtalk.openapi.web.service.WebService;
import com.alibaba.android.dingtalk.openapi.web.service.WebService$$Impl;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.IMInterface$$Impl;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl$$Impl;
import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl;
import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusLogService;
import com.alibaba.android.taurus.extension.service.TaurusLogService$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenDialogService;
import com.alibaba.android.taurus.extension.service.TaurusOpenDialogService$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService;
import com.alibaba.android.taurus.extension.service.TaurusOpenPermissionService$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService;
import com.alibaba.android.taurus.extension.service.TaurusOpenThreadService$$Impl;
import com.alibaba.android.taurus.extension.service.TaurusOpenToastService;
import com.alibaba.android.taurus.extension.service.TaurusOpenToastService$$Impl;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface$$Impl;
import com.alibaba.dingtalk.im.impl.IMServiceImpl;
import com.alibaba.dingtalk.im.impl.IMServiceImpl$$Impl;
import com.alibaba.dingtalk.im.impl.IMServiceOpenWrapper;
import com.alibaba.dingtalk.im.impl.IMServiceOpenWrapper$$Impl;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface$$Impl;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface$$Impl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl$$Impl;
import com.alibaba.taurus.disk.core.ExternalDiskService;
import com.alibaba.taurus.disk.core.ExternalDiskService$$Impl;
import com.alibaba.taurus.im.open.IMOpenServiceImpl;
import com.alibaba.taurus.im.open.IMOpenServiceImpl$$Impl;
import com.alibaba.taurus.web.core.exclusive.ExternalWebServiceImpl;
import com.alibaba.taurus.web.core.exclusive.ExternalWebServiceImpl$$Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginRegistry implements ConfigRegistry {

    /**
     * Keys are Class objects compared by identity, so only the exact registered class or interface
     * matches; an implementing class has no entry of its own.
     */
    private Map<Class<?>, String> classNames = new HashMap<Class<?>, String>();

    /**
     * Maps a descriptor id to its descriptor; each descriptor is given the same id string as its
     * key.
     */
    private Map<String, PluginDescriptor> plugins = new HashMap<String, PluginDescriptor>();

    /**
     * Maps a config id to its entry; only registerConfigs fills it.
     */
    private Map<String, RawConfig> configs = new HashMap<String, RawConfig>();

    /**
     * Each new PluginRegistry builds its own maps, descriptors and factory objects.
     * registerPlugins fills classNames and plugins, and registerConfigs fills configs.
     */
    public PluginRegistry() {
        registerPlugins(classNames, plugins, configs);
        registerConfigs(configs);
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes alters this registry.
     */
    @Override
    public Map<Class<?>, String> getPluginMap() {
        return classNames;
    }

    /**
     * Returns the live descriptor map keyed by id, not a copy.
     */
    @Override
    public Map<String, PluginDescriptor> getViewMap() {
        return plugins;
    }

    /**
     * Returns the live config map keyed by config id, not a copy.
     */
    @Override
    public Map<String, RawConfig> getConfigMap() {
        return configs;
    }

    /**
     * Knows no condition functions: every call throws ConditionFunctionNotFoundException, whatever
     * the function name or arguments.
     */
    @Override
    public boolean evaluate(String function, String[] parameterValues)
            throws ConditionFunctionNotFoundException {

        throw new ConditionFunctionNotFoundException();
    }

    /**
     * Each step pairs classNames.put(type, id) with plugins.put(id, descriptor) using the same id.
     * The descriptor gets a new factory, the id again, a cache type, null or a string array, a
     * boolean and a parameter list, which is empty unless given.
     */
    public static void registerPlugins(Map<Class<?>, String> classNames, Map<String, PluginDescriptor> plugins, Map<String, RawConfig> configs) {
        // For example, GlobalTagMenuItem.class maps to "im_session_menu_global_tag", and that id
        // maps to a descriptor wrapping GlobalTagMenuItemFactory; no config entry below names this
        // id.
        classNames.put(GlobalTagMenuItem.class, "im_session_menu_global_tag");
        plugins.put("im_session_menu_global_tag", new PluginDescriptor(new GlobalTagMenuItemFactory(), "im_session_menu_global_tag", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(JsiExtensionLauncher.class, "taurus_jsi_extension_launcher");
        plugins.put("taurus_jsi_extension_launcher", new PluginDescriptor(new JsiExtensionLauncherFactory(), "taurus_jsi_extension_launcher", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ExternalWebServiceImpl.class, "taurus_web_service_impl");
        plugins.put("taurus_web_service_impl", new PluginDescriptor(new ExternalWebServiceImplFactory(), "taurus_web_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // Reached through config __uuid100, which im_chat_photo_page passes as its waterMark
        // parameter.
        classNames.put(PhotoWaterMarkPlugin.class, "im_chat_photo_water_mark");
        plugins.put("im_chat_photo_water_mark", new PluginDescriptor(new PhotoWaterMarkPluginFactory(), "im_chat_photo_water_mark", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SearchInterface.class, "module_search");
        plugins.put("module_search", new PluginDescriptor(new SearchInterfaceFactory(), "module_search", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(RecallMenuItem.class, "im_chat_menu_recall");
        plugins.put("im_chat_menu_recall", new PluginDescriptor(new RecallMenuItemFactory(), "im_chat_menu_recall", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(VoiceTranslateMenuPlugin.class, "im_chat_menu_voice_translate_message_gb");
        plugins.put("im_chat_menu_voice_translate_message_gb", new PluginDescriptor(new VoiceTranslateMenuPluginFactory(), "im_chat_menu_voice_translate_message_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SystemMessageProcessor.class, "chat_message_system_msg_processor");
        plugins.put("chat_message_system_msg_processor", new PluginDescriptor(new SystemMessageProcessorFactory(), "chat_message_system_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(RemoveSessionMenuItem.class, "im_session_menu_remove");
        plugins.put("im_session_menu_remove", new PluginDescriptor(new RemoveSessionMenuItemFactory(), "im_session_menu_remove", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ExternalChatMenuPlugin.class, "im_chat_menu_external");
        plugins.put("im_chat_menu_external", new PluginDescriptor(new ExternalChatMenuPluginFactory(), "im_chat_menu_external", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(FileGroupPlugin.class, "im_conversationSetting_file_group_plugin");
        plugins.put("im_conversationSetting_file_group_plugin", new PluginDescriptor(new FileGroupPluginFactory(), "im_conversationSetting_file_group_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ClassroomMenuPlugin.class, "im_chat_photo_browser_classroom");
        plugins.put("im_chat_photo_browser_classroom", new PluginDescriptor(new ClassroomMenuPluginFactory(), "im_chat_photo_browser_classroom", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(HolmesTraceImpl.class, "holmesTraceImpl");
        plugins.put("holmesTraceImpl", new PluginDescriptor(new HolmesTraceImplFactory(), "holmesTraceImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // The config entry open_logService below names taurusLogService, so a config lookup by
        // this id reaches the TaurusLogService descriptor rather than this one.
        // open_dialogService, open_toastService, open_permissionService, open_threadService,
        // open_nativeApiService and web_service follow the same pattern.
        classNames.put(LogService.class, "open_logService");
        plugins.put("open_logService", new PluginDescriptor(new LogServiceFactory(), "open_logService", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(ImChatAddAppNameCardPlugin.class, "im_chat_add_app_name_card");
        plugins.put("im_chat_add_app_name_card", new PluginDescriptor(new ImChatAddAppNameCardPluginFactory(), "im_chat_add_app_name_card", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CombineForwardMenuPlugin.class, "im_chat_botom_menu_combine_forward");
        plugins.put("im_chat_botom_menu_combine_forward", new PluginDescriptor(new CombineForwardMenuPluginFactory(), "im_chat_botom_menu_combine_forward", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DingInterface.class, "module_ding");
        plugins.put("module_ding", new PluginDescriptor(new DingInterfaceFactory(), "module_ding", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MessageTodoMenuPlugin.class, "im_chat_menu_message_todo_gb");
        plugins.put("im_chat_menu_message_todo_gb", new PluginDescriptor(new MessageTodoMenuPluginFactory(), "im_chat_menu_message_todo_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(JsonChatMenuPlugin.class, "im_json_chat_menu");
        plugins.put("im_json_chat_menu", new PluginDescriptor(new JsonChatMenuPluginFactory(), "im_json_chat_menu", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(GroupNickPlugin.class, "im_conversationSetting_menu_groupMyNick_plugin");
        plugins.put("im_conversationSetting_menu_groupMyNick_plugin", new PluginDescriptor(new GroupNickPluginFactory(), "im_conversationSetting_menu_groupMyNick_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ConversationEncryptionTipsPlugin.class, "chat_system_tips_message_plugin");
        plugins.put("chat_system_tips_message_plugin", new PluginDescriptor(new ConversationEncryptionTipsPluginFactory(), "chat_system_tips_message_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ForwardMenuItem.class, "im_chat_menu_forward");
        plugins.put("im_chat_menu_forward", new PluginDescriptor(new ForwardMenuItemFactory(), "im_chat_menu_forward", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ExtensionPluginProvider.class, "stub_container_extension_interface");
        plugins.put("stub_container_extension_interface", new PluginDescriptor(new ExtensionPluginProviderFactory(), "stub_container_extension_interface", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DialogService.class, "open_dialogService");
        plugins.put("open_dialogService", new PluginDescriptor(new DialogServiceFactory(), "open_dialogService", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(CaOpenPlugin.class, "taurus_ca_plugin");
        // Uses PluginCacheType.CACHE instead of NO_CACHE. So do the entries for
        // chat_session_customTabListLoader, im_service_impl, taurus_oauth2_login_extension_point,
        // face_verify_plugin, exclusive_nativeServiceMgr_impl, bundle_extensions,
        // taurus_im_open_service_impl, taurus_lock_extension_point,
        // chat_custom_file_message_builder and im_session_vo_interceptor_plugin.
        plugins.put("taurus_ca_plugin", new PluginDescriptor(new CaOpenPluginFactory(), "taurus_ca_plugin", PluginCacheType.CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(SaveVideoToPhonePlugin.class, "im_video_msg_save_to_phone_plugin");
        plugins.put("im_video_msg_save_to_phone_plugin", new PluginDescriptor(new SaveVideoToPhonePluginFactory(), "im_video_msg_save_to_phone_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(LongClickMenuListSlot.class, "im_session_long_click_menu_list");
        plugins.put("im_session_long_click_menu_list", new PluginDescriptor(new LongClickMenuListSlotFactory(), "im_session_long_click_menu_list", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(SaveToPhonePlugin.class, "im_chat_photo_browser_save");
        plugins.put("im_chat_photo_browser_save", new PluginDescriptor(new SaveToPhonePluginFactory(), "im_chat_photo_browser_save", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(RecallMenuPlugin.class, "im_chat_menu_recall_gb");
        plugins.put("im_chat_menu_recall_gb", new PluginDescriptor(new RecallMenuPluginFactory(), "im_chat_menu_recall_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SpaceFolderMessageProcessor.class, "chat_message_space_folder_msg_processor");
        plugins.put("chat_message_space_folder_msg_processor", new PluginDescriptor(new SpaceFolderMessageProcessorFactory(), "chat_message_space_folder_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ReplyChatMenuPlugin.class, "im_chat_menu_reply_gb");
        plugins.put("im_chat_menu_reply_gb", new PluginDescriptor(new ReplyChatMenuPluginFactory(), "im_chat_menu_reply_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(BatchForwardMenuPlugin.class, "im_chat_botom_menu_batch_forward");
        plugins.put("im_chat_botom_menu_batch_forward", new PluginDescriptor(new BatchForwardMenuPluginFactory(), "im_chat_botom_menu_batch_forward", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // Keyed by the marker PluginMarkerDefault; its descriptor wraps
        // DynamicSoDownloadInfoDefaultFactory, which returns ConfigStoreSecondary.
        classNames.put(PluginMarkerDefault.class, "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo");
        // The key is a dotted string, not derived from PluginMarkerDefault, so renaming
        // the class leaves the key unchanged. The three parameters are url, size and hash.
        // Arrays.asList gives a fixed-size list: set works, but add and remove throw
        // UnsupportedOperationException.
        plugins.put("com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo", new PluginDescriptor(new DynamicSoDownloadInfoDefaultFactory(), "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("url", "", false, 2),
            new PluginParam("size", "", false, 2),
            new PluginParam("hash", "", false, 2)
        })));
        classNames.put(GlobalTagInterface.class, "module_globaltag");
        plugins.put("module_globaltag", new PluginDescriptor(new GlobalTagInterfaceFactory(), "module_globaltag", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(CustomLoginHeaderPlugin.class, "chat_session_customLoginHeader");
        plugins.put("chat_session_customLoginHeader", new PluginDescriptor(new CustomLoginHeaderPluginFactory(), "chat_session_customLoginHeader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DisbandGroupPlugin.class, "im_conversationSetting_menu_disband_group_plugin");
        plugins.put("im_conversationSetting_menu_disband_group_plugin", new PluginDescriptor(new DisbandGroupPluginFactory(), "im_conversationSetting_menu_disband_group_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PinSessionMenuItem.class, "im_session_menu_pin");
        plugins.put("im_session_menu_pin", new PluginDescriptor(new PinSessionMenuItemFactory(), "im_session_menu_pin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CommentsMenuPlugin.class, "im_chat_photo_browser_comments");
        plugins.put("im_chat_photo_browser_comments", new PluginDescriptor(new CommentsMenuPluginFactory(), "im_chat_photo_browser_comments", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(GroupNamePlugin.class, "im_conversationSetting_menu_groupName_plugin");
        plugins.put("im_conversationSetting_menu_groupName_plugin", new PluginDescriptor(new GroupNamePluginFactory(), "im_conversationSetting_menu_groupName_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatTitlePlugin.class, "im_chat_title_plugin");
        plugins.put("im_chat_title_plugin", new PluginDescriptor(new ChatTitlePluginFactory(), "im_chat_title_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SingleFilePlugin.class, "im_conversationSetting_file_single_plugin");
        plugins.put("im_conversationSetting_file_single_plugin", new PluginDescriptor(new SingleFilePluginFactory(), "im_conversationSetting_file_single_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(GroupIdPlugin.class, "im_conversationSetting_menu_groupId_plugin");
        plugins.put("im_conversationSetting_menu_groupId_plugin", new PluginDescriptor(new GroupIdPluginFactory(), "im_conversationSetting_menu_groupId_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ContactInterface.class, "module_userContact");
        plugins.put("module_userContact", new PluginDescriptor(new ContactInterfaceFactory(), "module_userContact", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(EmasLogger.class, "emasLogImpl");
        plugins.put("emasLogImpl", new PluginDescriptor(new EmasLoggerFactory(), "emasLogImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PhotoBrowserLikePlugin.class, "im_chat_photo_browser_like");
        plugins.put("im_chat_photo_browser_like", new PluginDescriptor(new PhotoBrowserLikePluginFactory(), "im_chat_photo_browser_like", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CopyMenu.class, "im_chat_menu_copy_gb");
        plugins.put("im_chat_menu_copy_gb", new PluginDescriptor(new CopyMenuFactory(), "im_chat_menu_copy_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ClearChatMenuPlugin.class, "im_conversationSetting_menu_clear_chat_plugin");
        plugins.put("im_conversationSetting_menu_clear_chat_plugin", new PluginDescriptor(new ClearChatMenuPluginFactory(), "im_conversationSetting_menu_clear_chat_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DemoBundlePlugin.class, "module_demoBundle");
        plugins.put("module_demoBundle", new PluginDescriptor(new DemoBundlePluginFactory(), "module_demoBundle", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(HomeSettingStubMenu.class, "home_setting_stub_menu");
        plugins.put("home_setting_stub_menu", new PluginDescriptor(new HomeSettingStubMenuFactory(), "home_setting_stub_menu", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ForwardChatMenuPlugin.class, "im_chat_menu_forward_gb");
        plugins.put("im_chat_menu_forward_gb", new PluginDescriptor(new ForwardChatMenuPluginFactory(), "im_chat_menu_forward_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SpaceFileUpdateMessageProcessor.class, "chat_message_space_file_update_msg_processor");
        plugins.put("chat_message_space_file_update_msg_processor", new PluginDescriptor(new SpaceFileUpdateMessageProcessorFactory(), "chat_message_space_file_update_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ExtensionJSBridgeContainer.class, "exclusiveSdk_jsBridge_manager");
        plugins.put("exclusiveSdk_jsBridge_manager", new PluginDescriptor(new ExtensionJSBridgeContainerFactory(), "exclusiveSdk_jsBridge_manager", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(NameInterface.class, "module_userName");
        plugins.put("module_userName", new PluginDescriptor(new NameInterfaceFactory(), "module_userName", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(WebService.class, "web_service");
        plugins.put("web_service", new PluginDescriptor(new WebServiceFactory(), "web_service", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(AccountInterface.class, "module_userAccount");
        plugins.put("module_userAccount", new PluginDescriptor(new AccountInterfaceFactory(), "module_userAccount", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(AudioMessageProcessor.class, "chat_message_audio_msg_processor");
        plugins.put("chat_message_audio_msg_processor", new PluginDescriptor(new AudioMessageProcessorFactory(), "chat_message_audio_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PhotoBrowserToMyselfPlugin.class, "im_chat_photo_browser_toMyself");
        plugins.put("im_chat_photo_browser_toMyself", new PluginDescriptor(new PhotoBrowserToMyselfPluginFactory(), "im_chat_photo_browser_toMyself", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(AddNewMemberPlugin.class, "im_conversationSetting_menu_add_new_member_plugin");
        plugins.put("im_conversationSetting_menu_add_new_member_plugin", new PluginDescriptor(new AddNewMemberPluginFactory(), "im_conversationSetting_menu_add_new_member_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SessionTabListLoader.class, "chat_session_customTabListLoader");
        // Reached through __uuid54, which chat_session_presenter passes as its customTabListLoader
        // parameter.
        plugins.put("chat_session_customTabListLoader", new PluginDescriptor(new SessionTabListLoaderFactory(), "chat_session_customTabListLoader", PluginCacheType.CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(WebViewInterface.class, "module_webview");
        plugins.put("module_webview", new PluginDescriptor(new WebViewInterfaceFactory(), "module_webview", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ConversationSettingsMenuItem.class, "im_session_menu_nav_conversation_settings");
        plugins.put("im_session_menu_nav_conversation_settings", new PluginDescriptor(new ConversationSettingsMenuItemFactory(), "im_session_menu_nav_conversation_settings", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(GroupAnnouncementBannerPlugin.class, "chat_group_announcement_banner_plugin");
        plugins.put("chat_group_announcement_banner_plugin", new PluginDescriptor(new GroupAnnouncementBannerPluginFactory(), "chat_group_announcement_banner_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // Registered under the short id view; ViewPluginFactory builds ViewConfigImpl for it.
        classNames.put(ViewPlugin.class, "view");
        plugins.put("view", new PluginDescriptor(new ViewPluginFactory(), "view", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        // Keyed by JsBridgeServiceImpl but built by JsBridgeServiceImplFactory. The config id
        // exclusiveSdk_openJsService names this descriptor rather than the one registered under
        // that id.
        classNames.put(JsBridgeServiceImpl.class, "exclusive_jsBridgeService_impl");
        plugins.put("exclusive_jsBridgeService_impl", new PluginDescriptor(new JsBridgeServiceImplFactory(), "exclusive_jsBridgeService_impl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(JsiTranslateSourceManager.class, "taurus_jsi_translate_source_manager");
        plugins.put("taurus_jsi_translate_source_manager", new PluginDescriptor(new JsiTranslateSourceManagerFactory(), "taurus_jsi_translate_source_manager", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TangleMarkPlugin.class, "im_chat_photo_browser_tangle");
        plugins.put("im_chat_photo_browser_tangle", new PluginDescriptor(new TangleMarkPluginFactory(), "im_chat_photo_browser_tangle", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SearchPlugin.class, "im_conversationSetting_search_plugin");
        plugins.put("im_conversationSetting_search_plugin", new PluginDescriptor(new SearchPluginFactory(), "im_conversationSetting_search_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ImChatAddAppBurnPlugin.class, "im_chat_add_app_burn");
        plugins.put("im_chat_add_app_burn", new PluginDescriptor(new ImChatAddAppBurnPluginFactory(), "im_chat_add_app_burn", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(VpnSettingMenu.class, "vpn_setting_menu");
        plugins.put("vpn_setting_menu", new PluginDescriptor(new VpnSettingMenuFactory(), "vpn_setting_menu", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(IMInterface.class, "module_im");
        plugins.put("module_im", new PluginDescriptor(new IMInterfaceFactory(), "module_im", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(TextMessageProcessor.class, "chat_message_text_msg_processor");
        plugins.put("chat_message_text_msg_processor", new PluginDescriptor(new TextMessageProcessorFactory(), "chat_message_text_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DingRouterVpnExtension.class, "ding_router_vpn_spi_extensions_container");
        plugins.put("ding_router_vpn_spi_extensions_container", new PluginDescriptor(new DingRouterVpnExtensionFactory(), "ding_router_vpn_spi_extensions_container", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatMenuListPlugin.class, "im_chat_menu_list");
        plugins.put("im_chat_menu_list", new PluginDescriptor(new ChatMenuListPluginFactory(), "im_chat_menu_list", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(DisbandMenuPlugin.class, "im_conversationSetting_menu_disband_plugin");
        plugins.put("im_conversationSetting_menu_disband_plugin", new PluginDescriptor(new DisbandMenuPluginFactory(), "im_conversationSetting_menu_disband_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TaurusLogService.class, "taurusLogService");
        plugins.put("taurusLogService", new PluginDescriptor(new TaurusLogServiceFactory(), "taurusLogService", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TaurusOpenDialogService.class, "taurusOpenDialogService");
        plugins.put("taurusOpenDialogService", new PluginDescriptor(new TaurusOpenDialogServiceFactory(), "taurusOpenDialogService", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DeleteMenuItem.class, "im_chat_menu_delete");
        plugins.put("im_chat_menu_delete", new PluginDescriptor(new DeleteMenuItemFactory(), "im_chat_menu_delete", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TopStickyHeader.class, "chat_session_topStickyHeader");
        plugins.put("chat_session_topStickyHeader", new PluginDescriptor(new TopStickyHeaderFactory(), "chat_session_topStickyHeader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TaurusOpenToastService.class, "taurusOpenToastService");
        plugins.put("taurusOpenToastService", new PluginDescriptor(new TaurusOpenToastServiceFactory(), "taurusOpenToastService", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(FileMessageProcessor.class, "chat_message_file_msg_processor");
        plugins.put("chat_message_file_msg_processor", new PluginDescriptor(new FileMessageProcessorFactory(), "chat_message_file_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(H5LoginStubPlugin.class, "h5_login_stub_action");
        plugins.put("h5_login_stub_action", new PluginDescriptor(new H5LoginStubPluginFactory(), "h5_login_stub_action", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DingguardModuleImpl.class, "module_dingguardBundle_impl");
        // One of four descriptors that pass a string array as the fourth argument: {"dingguard"}
        // here, {"dingsecret"}, and {"test"} twice. All the others pass null. The config entry
        // module_dingguardBundle names this id.
        plugins.put("module_dingguardBundle_impl", new PluginDescriptor(new DingguardModuleImplFactory(), "module_dingguardBundle_impl", PluginCacheType.NO_CACHE, new String[] {"dingguard"}, false, Collections.<PluginParam>emptyList()));
        classNames.put(ImChatAddAppAlbumPlugin.class, "im_chat_add_app_album");
        plugins.put("im_chat_add_app_album", new PluginDescriptor(new ImChatAddAppAlbumPluginFactory(), "im_chat_add_app_album", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MergeForwardMessageProcessor.class, "chat_message_merge_forward_msg_processor");
        plugins.put("chat_message_merge_forward_msg_processor", new PluginDescriptor(new MergeForwardMessageProcessorFactory(), "chat_message_merge_forward_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(WEDocInterface.class, "module_doc");
        plugins.put("module_doc", new PluginDescriptor(new WEDocInterfaceFactory(), "module_doc", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(TransmitQuitPlugin.class, "im_conversationSetting_menu_quitGroup_plugin");
        plugins.put("im_conversationSetting_menu_quitGroup_plugin", new PluginDescriptor(new TransmitQuitPluginFactory(), "im_conversationSetting_menu_quitGroup_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DingMessageProcessor.class, "chat_message_ding_msg_processor");
        plugins.put("chat_message_ding_msg_processor", new PluginDescriptor(new DingMessageProcessorFactory(), "chat_message_ding_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(StickyMenuPlugin.class, "im_conversationSetting_menu_sticky_plugin");
        plugins.put("im_conversationSetting_menu_sticky_plugin", new PluginDescriptor(new StickyMenuPluginFactory(), "im_conversationSetting_menu_sticky_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // Second dotted id, keyed by PluginMarkerTertiary, with the two parameters code and title
        // in a fixed-size list.
        classNames.put(PluginMarkerTertiary.class, "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage");
        plugins.put("com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage", new PluginDescriptor(new MedusaLanguageTertiaryFactory(), "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("code", "", false, 2),
            new PluginParam("title", "", false, 2)
        })));
        classNames.put(LinkMessageProcessor.class, "chat_message_link_msg_processor");
        plugins.put("chat_message_link_msg_processor", new PluginDescriptor(new LinkMessageProcessorFactory(), "chat_message_link_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PhotoEditMenuPlugin.class, "im_chat_photo_browser_edit");
        plugins.put("im_chat_photo_browser_edit", new PluginDescriptor(new PhotoEditMenuPluginFactory(), "im_chat_photo_browser_edit", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SearchHeaderPlugin.class, "chat_session_customSearchHeader");
        plugins.put("chat_session_customSearchHeader", new PluginDescriptor(new SearchHeaderPluginFactory(), "chat_session_customSearchHeader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DynamicExtensionPointPlugin.class, "dynamic_extensionpoint_config");
        plugins.put("dynamic_extensionpoint_config", new PluginDescriptor(new DynamicExtensionPointPluginFactory(), "dynamic_extensionpoint_config", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DeleteMenu.class, "im_chat_menu_delete_gb");
        plugins.put("im_chat_menu_delete_gb", new PluginDescriptor(new DeleteMenuFactory(), "im_chat_menu_delete_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ToastService.class, "open_toastService");
        plugins.put("open_toastService", new PluginDescriptor(new ToastServiceFactory(), "open_toastService", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(CopyLinkMenuItem.class, "im_chat_menu_copy_link");
        plugins.put("im_chat_menu_copy_link", new PluginDescriptor(new CopyLinkMenuItemFactory(), "im_chat_menu_copy_link", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(JsonSlotConfig.class, "json");
        plugins.put("json", new PluginDescriptor(new JsonSlotConfigFactory(), "json", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(ReplyMessageProcessor.class, "chat_message_reply_msg_processor");
        plugins.put("chat_message_reply_msg_processor", new PluginDescriptor(new ReplyMessageProcessorFactory(), "chat_message_reply_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // The config entry im_service names this id, so the im_service slot resolves to
        // IMServiceImpl$$Impl.
        classNames.put(IMServiceImpl.class, "im_service_impl");
        plugins.put("im_service_impl", new PluginDescriptor(new IMServiceImplFactory(), "im_service_impl", PluginCacheType.CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SingleFuncMenuPlugin.class, "im_single_conversationSetting_menu_func_plugin");
        plugins.put("im_single_conversationSetting_menu_func_plugin", new PluginDescriptor(new SingleFuncMenuPluginFactory(), "im_single_conversationSetting_menu_func_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ActionTextPlugin.class, "actionText");
        // The action parameters of actionText and actionView and the depend parameter of
        // dependentView are the only PluginParams whose third argument is true; every other
        // parameter passes false.
        plugins.put("actionText", new PluginDescriptor(new ActionTextPluginFactory(), "actionText", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("action", "", true, 2)
        })));
        classNames.put(GroupAnnouncementMessageProcessor.class, "chat_message_group_announcement_msg_processor");
        plugins.put("chat_message_group_announcement_msg_processor", new PluginDescriptor(new GroupAnnouncementMessageProcessorFactory(), "chat_message_group_announcement_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(NameCardMessageProcessor.class, "chat_message_namecard_msg_processor");
        plugins.put("chat_message_namecard_msg_processor", new PluginDescriptor(new NameCardMessageProcessorFactory(), "chat_message_namecard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DingMenuPlugin.class, "im_chat_menu_ding_gb");
        plugins.put("im_chat_menu_ding_gb", new PluginDescriptor(new DingMenuPluginFactory(), "im_chat_menu_ding_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(Oauth2LoginExtensionPoint.class, "taurus_oauth2_login_extension_point");
        plugins.put("taurus_oauth2_login_extension_point", new PluginDescriptor(new Oauth2LoginExtensionPointFactory(), "taurus_oauth2_login_extension_point", PluginCacheType.CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(RobotMarkdownMessageProcessor.class, "chat_message_robot_markdown_msg_processor");
        plugins.put("chat_message_robot_markdown_msg_processor", new PluginDescriptor(new RobotMarkdownMessageProcessorFactory(), "chat_message_robot_markdown_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(VpnPlugin.class, "vpn");
        plugins.put("vpn", new PluginDescriptor(new VpnPluginFactory(), "vpn", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(FaceVerifyPlugin.class, "face_verify_plugin");
        plugins.put("face_verify_plugin", new PluginDescriptor(new FaceVerifyPluginFactory(), "face_verify_plugin", PluginCacheType.CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(SpaceFileMenuPlugin.class, "im_chat_photo_browser_spaceFileOperation");
        plugins.put("im_chat_photo_browser_spaceFileOperation", new PluginDescriptor(new SpaceFileMenuPluginFactory(), "im_chat_photo_browser_spaceFileOperation", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(OpenApiRegistrar.class, "exclusive_openapi_register");
        plugins.put("exclusive_openapi_register", new PluginDescriptor(new OpenApiRegistrarFactory(), "exclusive_openapi_register", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(FeatureSwitchInterface.class, "module_featureSwitch");
        plugins.put("module_featureSwitch", new PluginDescriptor(new FeatureSwitchInterfaceFactory(), "module_featureSwitch", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SessionCommonHeaderPlugin.class, "chat_session_customCommonHeader");
        plugins.put("chat_session_customCommonHeader", new PluginDescriptor(new SessionCommonHeaderPluginFactory(), "chat_session_customCommonHeader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ConversationDebugMenuPlugin.class, "im_chat_menu_conv_debug");
        plugins.put("im_chat_menu_conv_debug", new PluginDescriptor(new ConversationDebugMenuPluginFactory(), "im_chat_menu_conv_debug", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(VipMonitorServiceImpl.class, "vipMonitorImpl");
        plugins.put("vipMonitorImpl", new PluginDescriptor(new VipMonitorServiceImplFactory(), "vipMonitorImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ConversationSettingListPlugin.class, "im_conversationSetting_menu_list_plugin");
        plugins.put("im_conversationSetting_menu_list_plugin", new PluginDescriptor(new ConversationSettingListPluginFactory(), "im_conversationSetting_menu_list_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(IMInterfaceImpl.class, "module_im_impl");
        plugins.put("module_im_impl", new PluginDescriptor(new IMInterfaceImplFactory(), "module_im_impl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatUserNamePlugin.class, "im_chat_user_name_extension");
        plugins.put("im_chat_user_name_extension", new PluginDescriptor(new ChatUserNamePluginFactory(), "im_chat_user_name_extension", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ResendChatMenuPlugin.class, "im_chat_menu_resend_gb");
        plugins.put("im_chat_menu_resend_gb", new PluginDescriptor(new ResendChatMenuPluginFactory(), "im_chat_menu_resend_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ImageTextExtractMenuPlugin.class, "im_chat_photo_browser_extract_img_text");
        plugins.put("im_chat_photo_browser_extract_img_text", new PluginDescriptor(new ImageTextExtractMenuPluginFactory(), "im_chat_photo_browser_extract_img_text", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(VipMonitorUTServiceImpl.class, "vipMonitorUTImpl");
        plugins.put("vipMonitorUTImpl", new PluginDescriptor(new VipMonitorUTServiceImplFactory(), "vipMonitorUTImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(BundleExtensionPlugin.class, "bundle_extensions");
        plugins.put("bundle_extensions", new PluginDescriptor(new BundleExtensionPluginFactory(), "bundle_extensions", PluginCacheType.CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(IMOpenServiceImpl.class, "taurus_im_open_service_impl");
        plugins.put("taurus_im_open_service_impl", new PluginDescriptor(new IMOpenServiceImplFactory(), "taurus_im_open_service_impl", PluginCacheType.CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(LockExtension.class, "taurus_lock_extension_point");
        plugins.put("taurus_lock_extension_point", new PluginDescriptor(new LockExtensionPointFactory(), "taurus_lock_extension_point", PluginCacheType.CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(BottomStickyHeader.class, "chat_session_bottomStickyHeader");
        plugins.put("chat_session_bottomStickyHeader", new PluginDescriptor(new BottomStickyHeaderFactory(), "chat_session_bottomStickyHeader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatMsgMenuProxy.class, "ep_chat_msg_menu_proxy");
        plugins.put("ep_chat_msg_menu_proxy", new PluginDescriptor(new ChatMsgMenuProxyFactory(), "ep_chat_msg_menu_proxy", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PluginMarkerSecondary.class, "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo");
        // Keyed by PluginMarkerSecondary but built by DynamicSoInfoTertiaryFactory, which returns
        // ConfigStoreTertiary; its one parameter is name.
        plugins.put("com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo", new PluginDescriptor(new DynamicSoInfoTertiaryFactory(), "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("name", "", false, 2)
        })));
        classNames.put(DiskPreviewExtensionContainer.class, "disk_preview_extension_container");
        plugins.put("disk_preview_extension_container", new PluginDescriptor(new DiskPreviewExtensionContainerFactory(), "disk_preview_extension_container", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ReplyMenuItem.class, "im_chat_menu_reply");
        plugins.put("im_chat_menu_reply", new PluginDescriptor(new ReplyMenuItemFactory(), "im_chat_menu_reply", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(UserEngineInterface.class, "module_userEngine");
        plugins.put("module_userEngine", new PluginDescriptor(new UserEngineInterfaceFactory(), "module_userEngine", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(RobotActionCardMessageProcessor.class, "chat_message_robot_actioncard_msg_processor");
        plugins.put("chat_message_robot_actioncard_msg_processor", new PluginDescriptor(new RobotActionCardMessageProcessorFactory(), "chat_message_robot_actioncard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MessageScheduleMenuPlugin.class, "im_chat_menu_message_to_schedule");
        plugins.put("im_chat_menu_message_to_schedule", new PluginDescriptor(new MessageScheduleMenuPluginFactory(), "im_chat_menu_message_to_schedule", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(LockActionGroupExtensionPoint.class, "taurus_lock_action_group_extension_point");
        plugins.put("taurus_lock_action_group_extension_point", new PluginDescriptor(new LockActionGroupExtensionPointFactory(), "taurus_lock_action_group_extension_point", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(StickyHeaderInHeaders.class, "chat_session_stickyHeaderInHeaders");
        plugins.put("chat_session_stickyHeaderInHeaders", new PluginDescriptor(new StickyHeaderInHeadersFactory(), "chat_session_stickyHeaderInHeaders", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ImChatAddAppCameraPlugin.class, "im_chat_add_app_camera");
        plugins.put("im_chat_add_app_camera", new PluginDescriptor(new ImChatAddAppCameraPluginFactory(), "im_chat_add_app_camera", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SaveSpaceMenuPlugin.class, "im_chat_menu_save_space_gb");
        plugins.put("im_chat_menu_save_space_gb", new PluginDescriptor(new SaveSpaceMenuPluginFactory(), "im_chat_menu_save_space_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TaurusNativeServiceFactory.class, "exclusive_taurusNativeService_factory");
        plugins.put("exclusive_taurusNativeService_factory", new PluginDescriptor(new TaurusNativeServiceFactoryFactory(), "exclusive_taurusNativeService_factory", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(VideoConfChatPlugin.class, "im_video_conf_chat_app_model_plugin");
        plugins.put("im_video_conf_chat_app_model_plugin", new PluginDescriptor(new VideoConfChatPluginFactory(), "im_video_conf_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TextMessagePreSendCheckPlugin.class, "chat_text_message_preSend_plugin");
        plugins.put("chat_text_message_preSend_plugin", new PluginDescriptor(new TextMessagePreSendCheckPluginFactory(), "chat_text_message_preSend_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(AnnouncePlugin.class, "im_conversationSetting_announce_plugin");
        plugins.put("im_conversationSetting_announce_plugin", new PluginDescriptor(new AnnouncePluginFactory(), "im_conversationSetting_announce_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ResendMenuItem.class, "im_chat_menu_resend");
        plugins.put("im_chat_menu_resend", new PluginDescriptor(new ResendMenuItemFactory(), "im_chat_menu_resend", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(EduGroupChatAppPlugin.class, "im_education_chat_app_model_plugin");
        plugins.put("im_education_chat_app_model_plugin", new PluginDescriptor(new EduGroupChatAppPluginFactory(), "im_education_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MultiSelectChatMenuPlugin.class, "im_chat_menu_more_gb");
        plugins.put("im_chat_menu_more_gb", new PluginDescriptor(new MultiSelectChatMenuPluginFactory(), "im_chat_menu_more_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(GeoMessageProcessor.class, "chat_message_geo_msg_processor");
        plugins.put("chat_message_geo_msg_processor", new PluginDescriptor(new GeoMessageProcessorFactory(), "chat_message_geo_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(UtTraceImpl.class, "utTraceImpl");
        plugins.put("utTraceImpl", new PluginDescriptor(new UtTraceImplFactory(), "utTraceImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatTopBannerPlugin.class, "chat_top_banner_plugin");
        plugins.put("chat_top_banner_plugin", new PluginDescriptor(new ChatTopBannerPluginFactory(), "chat_top_banner_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CallResultMessageProcessor.class, "chat_message_call_result_msg_processor");
        plugins.put("chat_message_call_result_msg_processor", new PluginDescriptor(new CallResultMessageProcessorFactory(), "chat_message_call_result_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ImageMessageProcessor.class, "chat_message_image_msg_processor");
        plugins.put("chat_message_image_msg_processor", new PluginDescriptor(new ImageMessageProcessorFactory(), "chat_message_image_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PhotoPreviewInterceptPlugin.class, "chat_pic_preview_intercept_plugin");
        plugins.put("chat_pic_preview_intercept_plugin", new PluginDescriptor(new PhotoPreviewInterceptPluginFactory(), "chat_pic_preview_intercept_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(FavoriteMenuPlugin.class, "im_chat_photo_browser_favorite");
        plugins.put("im_chat_photo_browser_favorite", new PluginDescriptor(new FavoriteMenuPluginFactory(), "im_chat_photo_browser_favorite", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(LightAppRuntimeReverseInterface.class, "module_lightapp");
        plugins.put("module_lightapp", new PluginDescriptor(new LightAppRuntimeReverseInterfaceFactory(), "module_lightapp", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(AlipayAccountInterface.class, "module_alipayAccount");
        plugins.put("module_alipayAccount", new PluginDescriptor(new AlipayAccountInterfaceFactory(), "module_alipayAccount", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(NativeServiceManager.class, "exclusive_nativeServiceMgr_impl");
        // The exclusive_nativeService_manager config entry names this id and passes
        // getServiceFactory as $__uuid8, which names exclusive_taurusNativeService_factory.
        plugins.put("exclusive_nativeServiceMgr_impl", new PluginDescriptor(new NativeServiceManagerFactory(), "exclusive_nativeServiceMgr_impl", PluginCacheType.CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MsgWindowHeaderPlugin.class, "chat_session_customMsgWindowHeader");
        plugins.put("chat_session_customMsgWindowHeader", new PluginDescriptor(new MsgWindowHeaderPluginFactory(), "chat_session_customMsgWindowHeader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ContactSimpleConfig.class, "contact_simple_config");
        // ContactSimpleConfig's own @RegisterPlugin value is this same id.
        plugins.put("contact_simple_config", new PluginDescriptor(new ContactSimpleConfigFactory(), "contact_simple_config", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(OaMessageProcessor.class, "chat_message_oa_msg_processor");
        plugins.put("chat_message_oa_msg_processor", new PluginDescriptor(new OaMessageProcessorFactory(), "chat_message_oa_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatUnreadClickPlugin.class, "im_chat_unread_click");
        plugins.put("im_chat_unread_click", new PluginDescriptor(new ChatUnreadClickPluginFactory(), "im_chat_unread_click", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MuteMenuPlugin.class, "im_conversationSetting_menu_mute_plugin");
        plugins.put("im_conversationSetting_menu_mute_plugin", new PluginDescriptor(new MuteMenuPluginFactory(), "im_conversationSetting_menu_mute_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CopyLinkMenu.class, "im_chat_menu_copy_link_gb");
        plugins.put("im_chat_menu_copy_link_gb", new PluginDescriptor(new CopyLinkMenuFactory(), "im_chat_menu_copy_link_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ComplaintMenuPlugin.class, "im_chat_complaint_plugin");
        plugins.put("im_chat_complaint_plugin", new PluginDescriptor(new ComplaintMenuPluginFactory(), "im_chat_complaint_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PermissionService.class, "open_permissionService");
        plugins.put("open_permissionService", new PluginDescriptor(new PermissionServiceFactory(), "open_permissionService", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(LightAppRuntimeReverseInterfaceImpl.class, "module_lightapp_impl");
        plugins.put("module_lightapp_impl", new PluginDescriptor(new LightAppRuntimeReverseInterfaceImplFactory(), "module_lightapp_impl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(BundleMonitorReporter.class, "taurus_bundle_monitor");
        plugins.put("taurus_bundle_monitor", new PluginDescriptor(new BundleMonitorReporterFactory(), "taurus_bundle_monitor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // The config entry with this same id names AMapPluginImpl, not this descriptor: TaurusMapPlugin
        // (@RegisterPlugin taurus_map_plugin) is left out of classNames, so its lookup reads that config.
        plugins.put("taurus_map_plugin", new PluginDescriptor(new MapPluginFactory(), "taurus_map_plugin", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(DingSecretBundle.class, "module_dingsecretBundle_impl");
        plugins.put("module_dingsecretBundle_impl", new PluginDescriptor(new DingSecretBundleFactory(), "module_dingsecretBundle_impl", PluginCacheType.NO_CACHE, new String[] {"dingsecret"}, false, Collections.<PluginParam>emptyList()));
        classNames.put(OpenApiNativeServiceImpl.class, "openapi_native_service_impl");
        plugins.put("openapi_native_service_impl", new PluginDescriptor(new OpenApiNativeServiceImplFactory(), "openapi_native_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SpaceFileMessageProcessor.class, "chat_message_space_file_msg_processor");
        plugins.put("chat_message_space_file_msg_processor", new PluginDescriptor(new SpaceFileMessageProcessorFactory(), "chat_message_space_file_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ImChatAddAppFilePlugin.class, "im_chat_add_app_file");
        plugins.put("im_chat_add_app_file", new PluginDescriptor(new ImChatAddAppFilePluginFactory(), "im_chat_add_app_file", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(InteractiveCardMessageProcessor.class, "chat_message_interactivecard_msg_processor");
        plugins.put("chat_message_interactivecard_msg_processor", new PluginDescriptor(new InteractiveCardMessageProcessorFactory(), "chat_message_interactivecard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CloudDocFileActionSheet.class, "im_chat_cloud_doc_file_action_sheet");
        plugins.put("im_chat_cloud_doc_file_action_sheet", new PluginDescriptor(new CloudDocFileActionSheetFactory(), "im_chat_cloud_doc_file_action_sheet", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SaveToDingDrivePlugin.class, "im_chat_photo_browser_saveToDingDrive");
        plugins.put("im_chat_photo_browser_saveToDingDrive", new PluginDescriptor(new PhotoBrowserSaveToDingDrivePluginFactory(), "im_chat_photo_browser_saveToDingDrive", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DebugMenuPlugin.class, "im_chat_menu_debug_gb");
        plugins.put("im_chat_menu_debug_gb", new PluginDescriptor(new DebugMenuPluginFactory(), "im_chat_menu_debug_gb", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CombinedMsgSenderProfilePlugin.class, "im_combined_msg_sender_profile_plugin");
        plugins.put("im_combined_msg_sender_profile_plugin", new PluginDescriptor(new CombinedMsgSenderProfilePluginFactory(), "im_combined_msg_sender_profile_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ModuleMedusaPlugin.class, "moduleMedusa");
        plugins.put("moduleMedusa", new PluginDescriptor(new ModuleMedusaPluginFactory(), "moduleMedusa", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("value", "", false, 2)
        })));
        classNames.put(ThreadService.class, "open_threadService");
        plugins.put("open_threadService", new PluginDescriptor(new ThreadServiceFactory(), "open_threadService", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(DebugCardMenuPlugin.class, "im_chat_menu_debug_card");
        plugins.put("im_chat_menu_debug_card", new PluginDescriptor(new DebugCardMenuPluginFactory(), "im_chat_menu_debug_card", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(AMapPlugin.class, "AMapPluginImpl");
        plugins.put("AMapPluginImpl", new PluginDescriptor(new AMapPluginFactory(), "AMapPluginImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SessionTabHeaderPlugin.class, "chat_session_customSessionTabHeader");
        plugins.put("chat_session_customSessionTabHeader", new PluginDescriptor(new SessionTabHeaderPluginFactory(), "chat_session_customSessionTabHeader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ConfigExtension.class, "configExtension");
        plugins.put("configExtension", new PluginDescriptor(new ConfigExtensionFactory(), "configExtension", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        // Named twice below: by the config entry with the same id, and by bundle_extensions as its
        // getApplications parameter.
        classNames.put(AzimuthBundle.class, "com.azimuthangle.bundle.MainBundle");
        plugins.put("com.azimuthangle.bundle.MainBundle", new PluginDescriptor(new AzimuthBundleFactory(), "com.azimuthangle.bundle.MainBundle", PluginCacheType.NO_CACHE, new String[] {"test"}, false, Collections.<PluginParam>emptyList()));
        classNames.put(AddAppFileActionSheet.class, "im_chat_add_app_file_action_sheet");
        plugins.put("im_chat_add_app_file_action_sheet", new PluginDescriptor(new ImChatAddAppFileActionSheetFactory(), "im_chat_add_app_file_action_sheet", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(JsonSettingMenuPlugin.class, "json_home_setting_menu");
        plugins.put("json_home_setting_menu", new PluginDescriptor(new JsonSettingMenuPluginFactory(), "json_home_setting_menu", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(CustomSessionListLoader.class, "chat_session_customSessionListLoader");
        plugins.put("chat_session_customSessionListLoader", new PluginDescriptor(new CustomSessionListLoaderFactory(), "chat_session_customSessionListLoader", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(WatermarkPlugin.class, "chat_message_watermark_plugin");
        plugins.put("chat_message_watermark_plugin", new PluginDescriptor(new WatermarkPluginFactory(), "chat_message_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PhotoPreviewPicSavePlugin.class, "photo_preview_pic_save_plugin");
        plugins.put("photo_preview_pic_save_plugin", new PluginDescriptor(new PhotoPreviewPicSavePluginFactory(), "photo_preview_pic_save_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(NativeApiAuthHandler.class, "native_open_api_auth_handler");
        plugins.put("native_open_api_auth_handler", new PluginDescriptor(new NativeApiAuthHandlerFactory(), "native_open_api_auth_handler", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PluginProvider.class, "im_chat_app_model_plugin");
        plugins.put("im_chat_app_model_plugin", new PluginDescriptor(new PluginProviderFactory(), "im_chat_app_model_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(GroupQrCodePlugin.class, "im_conversationSetting_menu_groupQrCode_plugin");
        plugins.put("im_conversationSetting_menu_groupQrCode_plugin", new PluginDescriptor(new GroupQrCodePluginFactory(), "im_conversationSetting_menu_groupQrCode_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DeleteMenuPlugin2.class, "im_chat_photo_browser_delete");
        plugins.put("im_chat_photo_browser_delete", new PluginDescriptor(new DeleteMenuPlugin2Factory(), "im_chat_photo_browser_delete", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(StickOnTopMenuItem.class, "im_session_menu_stick_on_top");
        plugins.put("im_session_menu_stick_on_top", new PluginDescriptor(new StickOnTopMenuItemFactory(), "im_session_menu_stick_on_top", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(QuitPluginHost.class, "im_conversationSetting_menu_ownerManage_plugin");
        plugins.put("im_conversationSetting_menu_ownerManage_plugin", new PluginDescriptor(new QuitPluginHostFactory(), "im_conversationSetting_menu_ownerManage_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MoveMenuItem.class, "im_session_menu_move");
        plugins.put("im_session_menu_move", new PluginDescriptor(new MoveMenuItemFactory(), "im_session_menu_move", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(GroupMemberNavigatorPlugin.class, "im_chat_navigator_plugin");
        plugins.put("im_chat_navigator_plugin", new PluginDescriptor(new GroupMemberNavigatorPluginFactory(), "im_chat_navigator_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CloudPrintMenuPlugin.class, "im_chat_photo_browser_cloudPrint");
        plugins.put("im_chat_photo_browser_cloudPrint", new PluginDescriptor(new CloudPrintMenuPluginFactory(), "im_chat_photo_browser_cloudPrint", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TaurusOpenPermissionService.class, "taurusPermissionServiceImpl");
        plugins.put("taurusPermissionServiceImpl", new PluginDescriptor(new TaurusOpenPermissionServiceFactory(), "taurusPermissionServiceImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SpaceForwardMenuPlugin.class, "im_chat_photo_browser_toContact");
        plugins.put("im_chat_photo_browser_toContact", new PluginDescriptor(new SpaceForwardMenuPluginFactory(), "im_chat_photo_browser_toContact", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(FindInChatMenuPlugin.class, "im_chat_photo_browser_navigate");
        plugins.put("im_chat_photo_browser_navigate", new PluginDescriptor(new FindInChatMenuPluginFactory(), "im_chat_photo_browser_navigate", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SessionListEmptyViewPlugin.class, "chat_session_list_empty_view_plugin");
        plugins.put("chat_session_list_empty_view_plugin", new PluginDescriptor(new SessionListEmptyViewPluginFactory(), "chat_session_list_empty_view_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(VideoMessageProcessor.class, "chat_message_video_msg_processor");
        plugins.put("chat_message_video_msg_processor", new PluginDescriptor(new VideoMessageProcessorFactory(), "chat_message_video_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ExternalDiskService.class, "taurus_external_disk_service_impl");
        plugins.put("taurus_external_disk_service_impl", new PluginDescriptor(new ExternalDiskServiceFactory(), "taurus_external_disk_service_impl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ActionViewPlugin.class, "actionView");
        plugins.put("actionView", new PluginDescriptor(new ActionViewPluginFactory(), "actionView", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("action", "", true, 2)
        })));
        classNames.put(IMServiceOpenWrapper.class, "im_service_wrapper");
        plugins.put("im_service_wrapper", new PluginDescriptor(new IMServiceOpenWrapperFactory(), "im_service_wrapper", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(HolmesTraceForUTImpl.class, "holmesTraceForUTImpl");
        plugins.put("holmesTraceForUTImpl", new PluginDescriptor(new HolmesTraceForUTImplFactory(), "holmesTraceForUTImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(OpenApiJsBridge.class, "taurus_open_api_js_bridge");
        plugins.put("taurus_open_api_js_bridge", new PluginDescriptor(new OpenApiJsBridgeFactory(), "taurus_open_api_js_bridge", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CustomFileMessageBuilder.class, "chat_custom_file_message_builder");
        plugins.put("chat_custom_file_message_builder", new PluginDescriptor(new CustomFileMessageBuilderFactory(), "chat_custom_file_message_builder", PluginCacheType.CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ImChatAddAppExternalPlugin.class, "im_chat_add_app_external");
        plugins.put("im_chat_add_app_external", new PluginDescriptor(new ImChatAddAppExternalPluginFactory(), "im_chat_add_app_external", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(AudioToTextPlugin.class, "im_chat_receive_auto_translate_audio_to_text_plugin");
        plugins.put("im_chat_receive_auto_translate_audio_to_text_plugin", new PluginDescriptor(new AudioToTextPluginFactory(), "im_chat_receive_auto_translate_audio_to_text_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(UserProfilePlugin.class, "im_conversationSetting_menu_user_profile_plugin");
        plugins.put("im_conversationSetting_menu_user_profile_plugin", new PluginDescriptor(new UserProfilePluginFactory(), "im_conversationSetting_menu_user_profile_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(NativeApiService.class, "open_nativeApiService");
        plugins.put("open_nativeApiService", new PluginDescriptor(new NativeApiServiceFactory(), "open_nativeApiService", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(PhotoBrowserSavePlugin.class, "im_chat_taurus_photo_browser_save");
        plugins.put("im_chat_taurus_photo_browser_save", new PluginDescriptor(new PhotoBrowserSavePluginFactory(), "im_chat_taurus_photo_browser_save", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CleanBurnHistoryMenuItem.class, "im_session_menu_clean_burn_chat_history");
        plugins.put("im_session_menu_clean_burn_chat_history", new PluginDescriptor(new CleanBurnHistoryMenuItemFactory(), "im_session_menu_clean_burn_chat_history", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // The config entry with this same id names exclusive_nativeServiceMgr_impl instead of this
        // descriptor: NativeOpenServiceManager is left out of classNames, so its lookup reads that config.
        plugins.put("exclusive_nativeService_manager", new PluginDescriptor(new NativeOpenServiceManagerFactory(), "exclusive_nativeService_manager", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(SessionVoInterceptorPlugin.class, "im_session_vo_interceptor_plugin");
        plugins.put("im_session_vo_interceptor_plugin", new PluginDescriptor(new SessionVoInterceptorPluginFactory(), "im_session_vo_interceptor_plugin", PluginCacheType.CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(NativeOpenApiBridge.class, "dingtalk_openapi_native_bridge");
        plugins.put("dingtalk_openapi_native_bridge", new PluginDescriptor(new NativeOpenApiBridgeFactory(), "dingtalk_openapi_native_bridge", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ExtensionJsBridgeService.class, "exclusiveSdk_openJsService");
        plugins.put("exclusiveSdk_openJsService", new PluginDescriptor(new ExtensionJsBridgeServiceFactory(), "exclusiveSdk_openJsService", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        // ConfigCarrier is registered under the short id dso and is built as ConfigStoreDefault.
        classNames.put(ConfigCarrier.class, "dso");
        plugins.put("dso", new PluginDescriptor(new ConfigCarrierFactory(), "dso", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(EmailMenuPlugin.class, "im_chat_photo_browser_email");
        plugins.put("im_chat_photo_browser_email", new PluginDescriptor(new EmailMenuPluginFactory(), "im_chat_photo_browser_email", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ExtensionLifecycleContainer.class, "exclusiveSdk_lifecycle_manager");
        plugins.put("exclusiveSdk_lifecycle_manager", new PluginDescriptor(new ExtensionLifecycleContainerFactory(), "exclusiveSdk_lifecycle_manager", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(FoldFuncAccountMenuItem.class, "im_session_menu_fold_func_account");
        plugins.put("im_session_menu_fold_func_account", new PluginDescriptor(new FoldFuncAccountMenuItemFactory(), "im_session_menu_fold_func_account", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TaurusApiManagerInitializer.class, "taurus_api_manager_initializer");
        plugins.put("taurus_api_manager_initializer", new PluginDescriptor(new TaurusApiManagerInitializerFactory(), "taurus_api_manager_initializer", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ForwardMenuPlugin.class, "im_chat_photo_browser_forward");
        plugins.put("im_chat_photo_browser_forward", new PluginDescriptor(new ForwardMenuPluginFactory(), "im_chat_photo_browser_forward", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(QrScanMenuPlugin.class, "im_chat_photo_browser_qrScan");
        plugins.put("im_chat_photo_browser_qrScan", new PluginDescriptor(new QrScanMenuPluginFactory(), "im_chat_photo_browser_qrScan", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatTitleSettingMenuPlugin.class, "chat_title_setting_menu");
        plugins.put("chat_title_setting_menu", new PluginDescriptor(new ChatTitleSettingMenuPluginFactory(), "chat_title_setting_menu", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(GroupTypePlugin.class, "im_conversationSetting_menu_groupType_plugin");
        plugins.put("im_conversationSetting_menu_groupType_plugin", new PluginDescriptor(new GroupTypePluginFactory(), "im_conversationSetting_menu_groupType_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(MeetingLogProvider.class, "tLogMeetingImpl");
        plugins.put("tLogMeetingImpl", new PluginDescriptor(new MeetingLogProviderFactory(), "tLogMeetingImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TaurusOpenThreadService.class, "taurusOpenThreadService");
        plugins.put("taurusOpenThreadService", new PluginDescriptor(new TaurusOpenThreadServiceFactory(), "taurusOpenThreadService", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(H5LoginJsonPlugin.class, "h5_login_json_action");
        plugins.put("h5_login_json_action", new PluginDescriptor(new H5LoginJsonPluginFactory(), "h5_login_json_action", PluginCacheType.NO_CACHE, null, true, Collections.<PluginParam>emptyList()));
        classNames.put(WatermarkPlugin2.class, "chat_sessionlist_watermark_plugin");
        plugins.put("chat_sessionlist_watermark_plugin", new PluginDescriptor(new WatermarkPlugin2Factory(), "chat_sessionlist_watermark_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatTitleTelMenuPlugin.class, "chat_title_tel_menu");
        plugins.put("chat_title_tel_menu", new PluginDescriptor(new ChatTitleTelMenuPluginFactory(), "chat_title_tel_menu", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        // Reached from the exclusiveSdk_jsBridge_manager config, whose jsBridge parameter is
        // $azimuth_angle_jsbridge.
        classNames.put(AzimuthAnglePlugin.class, "azimuth_angle_jsbridge");
        plugins.put("azimuth_angle_jsbridge", new PluginDescriptor(new AzimuthAnglePluginFactory(), "azimuth_angle_jsbridge", PluginCacheType.NO_CACHE, new String[] {"test"}, false, Collections.<PluginParam>emptyList()));
        classNames.put(MoreMenuItem.class, "im_chat_menu_more");
        plugins.put("im_chat_menu_more", new PluginDescriptor(new MoreMenuItemFactory(), "im_chat_menu_more", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(PhotoPreviewTracePlugin.class, "im_chat_photo_preview_trace_plugin");
        plugins.put("im_chat_photo_preview_trace_plugin", new PluginDescriptor(new PhotoPreviewTracePluginFactory(), "im_chat_photo_preview_trace_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(TLogServiceImpl.class, "tLogImpl");
        plugins.put("tLogImpl", new PluginDescriptor(new TLogServiceImplFactory(), "tLogImpl", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ShieldChatMenuPlugin.class, "im_chat_msg_menu_shield");
        plugins.put("im_chat_msg_menu_shield", new PluginDescriptor(new ShieldChatMenuPluginFactory(), "im_chat_msg_menu_shield", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ChatMenuProxy.class, "ep_chat_menu_proxy");
        plugins.put("ep_chat_menu_proxy", new PluginDescriptor(new ChatMenuProxyFactory(), "ep_chat_menu_proxy", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(CopyMenuItem.class, "im_chat_menu_copy");
        plugins.put("im_chat_menu_copy", new PluginDescriptor(new CopyMenuItemFactory(), "im_chat_menu_copy", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(SearchMenuPlugin.class, "im_conversationSetting_menu_search_plugin");
        plugins.put("im_conversationSetting_menu_search_plugin", new PluginDescriptor(new SearchMenuPluginFactory(), "im_conversationSetting_menu_search_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(AppMedusaPlugin.class, "appMedusa");
        plugins.put("appMedusa", new PluginDescriptor(new AppMedusaPluginFactory(), "appMedusa", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("dataSource", "", false, 2),
            new PluginParam("defaultLanguage", "", false, 2)
        })));
        classNames.put(GroupRobotMenuPlugin.class, "im_conversationSetting_menu_robot_plugin");
        plugins.put("im_conversationSetting_menu_robot_plugin", new PluginDescriptor(new GroupRobotMenuPluginFactory(), "im_conversationSetting_menu_robot_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(DependentViewPlugin.class, "dependentView");
        plugins.put("dependentView", new PluginDescriptor(new DependentViewPluginFactory(), "dependentView", PluginCacheType.NO_CACHE, null, true, Arrays.asList(new PluginParam[] {
            new PluginParam("depend", "", true, 2)
        })));
        // Keyed by DeleteMenuPlugin but built by DeleteChatMenuPluginFactory; __uuid53, last in
        // the chat bottom menu, names this id.
        classNames.put(DeleteMenuPlugin.class, "im_chat_botom_menu_delete");
        plugins.put("im_chat_botom_menu_delete", new PluginDescriptor(new DeleteChatMenuPluginFactory(), "im_chat_botom_menu_delete", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ClearMenuPluginV2.class, "im_conversationSetting_menu_clear_plugin_v2");
        plugins.put("im_conversationSetting_menu_clear_plugin_v2", new PluginDescriptor(new ClearMenuPluginV2Factory(), "im_conversationSetting_menu_clear_plugin_v2", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
        classNames.put(ClearMenuPlugin.class, "im_conversationSetting_menu_clear_plugin");
        plugins.put("im_conversationSetting_menu_clear_plugin", new PluginDescriptor(new ClearMenuPluginFactory(), "im_conversationSetting_menu_clear_plugin", PluginCacheType.NO_CACHE, null, false, Collections.<PluginParam>emptyList()));
    }

    /**
     * Each RawConfigEntry takes the config id (the same string as its map key), the descriptor id
     * it uses, and a parameter map or null. Parameter values are Booleans, "$id" strings, lists of
     * such strings, or ObjectConditionPair wrappers. Several config ids can name one descriptor;
     * for example __uuid113, __uuid116, __uuid119, __uuid121 and __uuid124 all name
     * im_session_menu_remove.
     */
    private static void registerConfigs(Map<String, RawConfig> configs) {
        // The setting_items list keeps the order of its adds: __uuid7, which names
        // vpn_setting_menu, comes before __uuid173, which names home_setting_stub_menu.
        Map<String, Object> rawConfigParametersSetting = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersSetting_setting_items = new ArrayList<Object>();
            rawConfigParametersSetting_setting_items.add("$__uuid7");
            rawConfigParametersSetting_setting_items.add("$__uuid173");
        rawConfigParametersSetting.put("setting_items", rawConfigParametersSetting_setting_items);
        configs.put("setting", new RawConfigEntry("setting", "setting", rawConfigParametersSetting));
        // __uuid131 through __uuid148 are the eighteen items of __uuid50's list; two of them,
        // __uuid129 and __uuid143, both name im_chat_menu_debug_gb.
        configs.put("__uuid137", new RawConfigEntry("__uuid137", "im_chat_menu_reply_gb", null));
        configs.put("__uuid138", new RawConfigEntry("__uuid138", "im_chat_menu_recall_gb", null));
        configs.put("__uuid135", new RawConfigEntry("__uuid135", "im_chat_menu_forward_gb", null));
        configs.put("__uuid136", new RawConfigEntry("__uuid136", "im_chat_menu_save_space_gb", null));
        configs.put("__uuid139", new RawConfigEntry("__uuid139", "im_chat_menu_delete_gb", null));
        configs.put("__uuid130", new RawConfigEntry("__uuid130", "im_chat_menu_conv_debug", null));
        configs.put("__uuid133", new RawConfigEntry("__uuid133", "im_chat_menu_copy_link_gb", null));
        configs.put("__uuid134", new RawConfigEntry("__uuid134", "im_chat_menu_voice_translate_message_gb", null));
        configs.put("__uuid131", new RawConfigEntry("__uuid131", "im_chat_menu_ding_gb", null));
        configs.put("__uuid132", new RawConfigEntry("__uuid132", "im_chat_menu_copy_gb", null));
        // The id equals the LogService descriptor id, yet this entry names taurusLogService.
        configs.put("open_logService", new RawConfigEntry("open_logService", "taurusLogService", null));
        configs.put("__uuid148", new RawConfigEntry("__uuid148", "im_chat_menu_conv_debug", null));
        configs.put("__uuid149", new RawConfigEntry("__uuid149", "im_conversationSetting_menu_ownerManage_plugin", null));
        configs.put("taurus_disk_service", new RawConfigEntry("taurus_disk_service", "taurus_external_disk_service_impl", null));
        configs.put("__uuid146", new RawConfigEntry("__uuid146", "im_chat_menu_message_to_schedule", null));
        configs.put("__uuid147", new RawConfigEntry("__uuid147", "im_chat_menu_external", null));
        configs.put("__uuid140", new RawConfigEntry("__uuid140", "im_chat_menu_message_todo_gb", null));
        configs.put("__uuid141", new RawConfigEntry("__uuid141", "im_chat_menu_resend_gb", null));
        // Names the descriptor with its own id; configExtension also refers to it as
        // $stub_container_extension_interface.
        configs.put("stub_container_extension_interface", new RawConfigEntry("stub_container_extension_interface", "stub_container_extension_interface", null));
        configs.put("open_dialogService", new RawConfigEntry("open_dialogService", "taurusOpenDialogService", null));
        configs.put("__uuid144", new RawConfigEntry("__uuid144", "im_chat_menu_debug_card", null));
        configs.put("__uuid145", new RawConfigEntry("__uuid145", "im_chat_msg_menu_shield", null));
        configs.put("__uuid142", new RawConfigEntry("__uuid142", "im_chat_menu_more_gb", null));
        configs.put("__uuid143", new RawConfigEntry("__uuid143", "im_chat_menu_debug_gb", null));
        // The unread slot list holds __uuid44, which names im_chat_unread_click, and __uuid106,
        // which names im_combined_msg_sender_profile_plugin.
        Map<String, Object> rawConfigParametersIm_chat_msg_unread_container = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersIm_chat_msg_unread_container_im_chat_msg_unread = new ArrayList<Object>();
            rawConfigParametersIm_chat_msg_unread_container_im_chat_msg_unread.add("$__uuid44");
            rawConfigParametersIm_chat_msg_unread_container_im_chat_msg_unread.add("$__uuid106");
        rawConfigParametersIm_chat_msg_unread_container.put("im_chat_msg_unread", rawConfigParametersIm_chat_msg_unread_container_im_chat_msg_unread);
        configs.put("im_chat_msg_unread_container", new RawConfigEntry("im_chat_msg_unread_container", "im_chat_msg_unread_container", rawConfigParametersIm_chat_msg_unread_container));
        // __uuid112 through __uuid126 fill the five session long-click lists __uuid24 to __uuid28.
        // Only __uuid125 names im_session_menu_nav_conversation_settings, and only __uuid112 names
        // the clean burn history item.
        configs.put("__uuid115", new RawConfigEntry("__uuid115", "im_session_menu_stick_on_top", null));
        configs.put("__uuid116", new RawConfigEntry("__uuid116", "im_session_menu_remove", null));
        configs.put("__uuid113", new RawConfigEntry("__uuid113", "im_session_menu_remove", null));
        configs.put("__uuid114", new RawConfigEntry("__uuid114", "im_session_menu_move", null));
        configs.put("__uuid119", new RawConfigEntry("__uuid119", "im_session_menu_remove", null));
        configs.put("__uuid117", new RawConfigEntry("__uuid117", "im_session_menu_move", null));
        configs.put("__uuid118", new RawConfigEntry("__uuid118", "im_session_menu_stick_on_top", null));
        configs.put("__uuid111", new RawConfigEntry("__uuid111", "chat_pic_preview_intercept_plugin", null));
        configs.put("__uuid112", new RawConfigEntry("__uuid112", "im_session_menu_clean_burn_chat_history", null));
        configs.put("__uuid110", new RawConfigEntry("__uuid110", "chat_text_message_preSend_plugin", null));
        // chat_systemTips_slot is $__uuid99, which names chat_system_tips_message_plugin.
        Map<String, Object> rawConfigParametersChat_beginner_guide_container = new HashMap<String, Object>(1);
            rawConfigParametersChat_beginner_guide_container.put("chat_systemTips_slot", "$__uuid99");
        configs.put("chat_beginner_guide_container", new RawConfigEntry("chat_beginner_guide_container", "chat_beginner_guide_container", rawConfigParametersChat_beginner_guide_container));
        configs.put("__uuid126", new RawConfigEntry("__uuid126", "im_session_menu_move", null));
        configs.put("__uuid127", new RawConfigEntry("__uuid127", "im_chat_menu_recall_gb", null));
        configs.put("__uuid124", new RawConfigEntry("__uuid124", "im_session_menu_remove", null));
        configs.put("__uuid125", new RawConfigEntry("__uuid125", "im_session_menu_nav_conversation_settings", null));
        configs.put("__uuid128", new RawConfigEntry("__uuid128", "im_chat_menu_delete", null));
        configs.put("__uuid129", new RawConfigEntry("__uuid129", "im_chat_menu_debug_gb", null));
        configs.put("__uuid122", new RawConfigEntry("__uuid122", "im_session_menu_move", null));
        configs.put("__uuid123", new RawConfigEntry("__uuid123", "im_session_menu_stick_on_top", null));
        configs.put("__uuid120", new RawConfigEntry("__uuid120", "im_session_menu_stick_on_top", null));
        configs.put("__uuid121", new RawConfigEntry("__uuid121", "im_session_menu_remove", null));
        // The jsBridge parameter points at azimuth_angle_jsbridge, a named config entry rather
        // than a __uuid one.
        Map<String, Object> rawConfigParametersExclusiveSdk_jsBridge_manager = new HashMap<String, Object>(1);
            rawConfigParametersExclusiveSdk_jsBridge_manager.put("jsBridge", "$azimuth_angle_jsbridge");
        configs.put("exclusiveSdk_jsBridge_manager", new RawConfigEntry("exclusiveSdk_jsBridge_manager", "exclusiveSdk_jsBridge_manager", rawConfigParametersExclusiveSdk_jsBridge_manager));
        // Like the open_* services, web_service names a different descriptor,
        // taurus_web_service_impl.
        configs.put("web_service", new RawConfigEntry("web_service", "taurus_web_service_impl", null));
        configs.put("im_service", new RawConfigEntry("im_service", "im_service_impl", null));
        // The traceImpl list resolves, in order, to utTraceImpl, vipMonitorImpl, vipMonitorUTImpl,
        // holmesTraceImpl and holmesTraceForUTImpl.
        Map<String, Object> rawConfigParametersTraceImplContainer = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersTraceImplContainer_traceImpl = new ArrayList<Object>();
            rawConfigParametersTraceImplContainer_traceImpl.add("$__uuid4");
            rawConfigParametersTraceImplContainer_traceImpl.add("$__uuid175");
            rawConfigParametersTraceImplContainer_traceImpl.add("$__uuid176");
            rawConfigParametersTraceImplContainer_traceImpl.add("$__uuid177");
            rawConfigParametersTraceImplContainer_traceImpl.add("$__uuid178");
        rawConfigParametersTraceImplContainer.put("traceImpl", rawConfigParametersTraceImplContainer_traceImpl);
        configs.put("traceImplContainer", new RawConfigEntry("traceImplContainer", "traceImplContainer", rawConfigParametersTraceImplContainer));
        // get_native_auth_handler is $__uuid13, which names native_open_api_auth_handler.
        Map<String, Object> rawConfigParametersNative_auth_container = new HashMap<String, Object>(1);
            rawConfigParametersNative_auth_container.put("get_native_auth_handler", "$__uuid13");
        configs.put("native_auth_container", new RawConfigEntry("native_auth_container", "native_auth_container", rawConfigParametersNative_auth_container));
        // bottomMenu resolves, in order, to batch forward (__uuid51), combine forward (__uuid52)
        // and delete (__uuid53).
        Map<String, Object> rawConfigParametersIm_chat_bottom_menu_container = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersIm_chat_bottom_menu_container_bottomMenu = new ArrayList<Object>();
            rawConfigParametersIm_chat_bottom_menu_container_bottomMenu.add("$__uuid51");
            rawConfigParametersIm_chat_bottom_menu_container_bottomMenu.add("$__uuid52");
            rawConfigParametersIm_chat_bottom_menu_container_bottomMenu.add("$__uuid53");
        rawConfigParametersIm_chat_bottom_menu_container.put("bottomMenu", rawConfigParametersIm_chat_bottom_menu_container_bottomMenu);
        configs.put("im_chat_bottom_menu_container", new RawConfigEntry("im_chat_bottom_menu_container", "im_chat_bottom_menu_container", rawConfigParametersIm_chat_bottom_menu_container));
        configs.put("__uuid104", new RawConfigEntry("__uuid104", "im_chat_taurus_photo_browser_save", null));
        configs.put("__uuid105", new RawConfigEntry("__uuid105", "chat_message_watermark_plugin", null));
        configs.put("__uuid10", new RawConfigEntry("__uuid10", "exclusive_openapi_register", null));
        configs.put("__uuid102", new RawConfigEntry("__uuid102", "im_chat_photo_browser_forward", null));
        configs.put("__uuid11", new RawConfigEntry("__uuid11", "taurus_open_api_js_bridge", null));
        configs.put("__uuid103", new RawConfigEntry("__uuid103", "im_chat_photo_browser_qrScan", null));
        configs.put("__uuid12", new RawConfigEntry("__uuid12", "taurus_api_manager_initializer", null));
        configs.put("__uuid108", new RawConfigEntry("__uuid108", "im_video_msg_save_to_phone_plugin", null));
        configs.put("__uuid13", new RawConfigEntry("__uuid13", "native_open_api_auth_handler", null));
        configs.put("__uuid109", new RawConfigEntry("__uuid109", "im_chat_navigator_plugin", null));
        configs.put("__uuid14", new RawConfigEntry("__uuid14", "tLogImpl", null));
        configs.put("__uuid106", new RawConfigEntry("__uuid106", "im_combined_msg_sender_profile_plugin", null));
        configs.put("__uuid15", new RawConfigEntry("__uuid15", "chat_session_customSearchHeader", null));
        configs.put("__uuid107", new RawConfigEntry("__uuid107", "im_session_vo_interceptor_plugin", null));
        configs.put("__uuid100", new RawConfigEntry("__uuid100", "im_chat_photo_water_mark", null));
        configs.put("__uuid101", new RawConfigEntry("__uuid101", "photo_preview_pic_save_plugin", null));
        // An entry with no parameters that names a descriptor with its own id.
        configs.put("preview", new RawConfigEntry("preview", "preview", null));
        // The initial capacity of 3 matches the three slots put: the navigator (__uuid109), the
        // text pre-send check (__uuid110) and the picture preview intercept (__uuid111).
        Map<String, Object> rawConfigParametersIm_chat_page_container = new HashMap<String, Object>(3);
            rawConfigParametersIm_chat_page_container.put("im_chat_navigator_slot", "$__uuid109");
            rawConfigParametersIm_chat_page_container.put("chat_text_preSend_check_slot", "$__uuid110");
            rawConfigParametersIm_chat_page_container.put("chat_pic_preview_intercept_slot", "$__uuid111");
        configs.put("im_chat_page_container", new RawConfigEntry("im_chat_page_container", "im_chat_page_container", rawConfigParametersIm_chat_page_container));
        configs.put("open_toastService", new RawConfigEntry("open_toastService", "taurusOpenToastService", null));
        // login_h5 is $__uuid5, which names h5_login_stub_action.
        Map<String, Object> rawConfigParametersAccount_login = new HashMap<String, Object>(1);
            rawConfigParametersAccount_login.put("login_h5", "$__uuid5");
        configs.put("account_login", new RawConfigEntry("account_login", "account_login", rawConfigParametersAccount_login));
        // Three slot lists: the group chat menu with nine items (__uuid84 to __uuid92), func with
        // three (__uuid81 to __uuid83) and the single chat menu with six (__uuid93 to __uuid98).
        // Every item in the group and single lists names im_conversationSetting_menu_list_plugin.
        Map<String, Object> rawConfigParametersIm_conversationSetting_container = new HashMap<String, Object>(3);
            List<Object> rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu = new ArrayList<Object>();
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid84");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid85");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid86");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid87");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid88");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid89");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid90");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid91");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu.add("$__uuid92");
        rawConfigParametersIm_conversationSetting_container.put("im_conversationSettingGroupChatMenu_slot", rawConfigParametersIm_conversationSetting_container_im_conversationSettingGroupChatMenu);
            List<Object> rawConfigParametersIm_conversationSetting_container_im_conversationSettingFunc = new ArrayList<Object>();
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingFunc.add("$__uuid81");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingFunc.add("$__uuid82");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingFunc.add("$__uuid83");
        rawConfigParametersIm_conversationSetting_container.put("im_conversationSettingFunc_slot", rawConfigParametersIm_conversationSetting_container_im_conversationSettingFunc);
            List<Object> rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu = new ArrayList<Object>();
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu.add("$__uuid93");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu.add("$__uuid94");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu.add("$__uuid95");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu.add("$__uuid96");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu.add("$__uuid97");
            rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu.add("$__uuid98");
        rawConfigParametersIm_conversationSetting_container.put("im_conversationSettingSingleChatMenu_slot", rawConfigParametersIm_conversationSetting_container_im_conversationSettingSingleChatMenu);
        configs.put("im_conversationSetting_container", new RawConfigEntry("im_conversationSetting_container", "im_conversationSetting_container", rawConfigParametersIm_conversationSetting_container));
        // Unlike the other entries, the parameters here are five Boolean flags, all false and
        // autoboxed, with no "$" references.
        Map<String, Object> rawConfigParametersIm_chat_config = new HashMap<String, Object>(5);
            rawConfigParametersIm_chat_config.put("show_dynamic_emotion", false);
            rawConfigParametersIm_chat_config.put("show_quick_view", false);
            rawConfigParametersIm_chat_config.put("enable_quick_praise", false);
            rawConfigParametersIm_chat_config.put("show_full_screen_edit", false);
            rawConfigParametersIm_chat_config.put("show_emotion_store", false);
        configs.put("im_chat_config", new RawConfigEntry("im_chat_config", "im_chat_config", rawConfigParametersIm_chat_config));
        // vpn_service is $__uuid6, which names ding_router_vpn_spi_extensions_container.
        Map<String, Object> rawConfigParametersVpn = new HashMap<String, Object>(1);
            rawConfigParametersVpn.put("vpn_service", "$__uuid6");
        configs.put("vpn", new RawConfigEntry("vpn", "vpn", rawConfigParametersVpn));
        // The list holds twenty-one processor ids, __uuid56 to __uuid76 in order, from audio
        // (__uuid56) to oa (__uuid76).
        Map<String, Object> rawConfigParametersChat_messageProcessor_manager = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersChat_messageProcessor_manager_messageProcessors = new ArrayList<Object>();
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid56");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid57");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid58");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid59");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid60");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid61");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid62");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid63");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid64");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid65");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid66");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid67");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid68");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid69");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid70");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid71");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid72");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid73");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid74");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid75");
            rawConfigParametersChat_messageProcessor_manager_messageProcessors.add("$__uuid76");
        rawConfigParametersChat_messageProcessor_manager.put("messageProcessors", rawConfigParametersChat_messageProcessor_manager_messageProcessors);
        configs.put("chat_messageProcessor_manager", new RawConfigEntry("chat_messageProcessor_manager", "chat_messageProcessor_manager", rawConfigParametersChat_messageProcessor_manager));
        Map<String, Object> rawConfigParametersIm_chat_menu_container = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersIm_chat_menu_container_im_chat_menu_slot_list = new ArrayList<Object>();
            // The first slot item is conditional: the check calls evaluate("isBurnChat") and
            // returns false if that throws, including ConditionFunctionNotFoundException, which
            // this class's own evaluate always throws.
            rawConfigParametersIm_chat_menu_container_im_chat_menu_slot_list.add(new ObjectConditionPair("$__uuid49", new ConditionCheck() { @Override public boolean check(ConditionEvaluator evaluator) { try { return evaluator.evaluate("isBurnChat", new String[] {});} catch(Throwable e) { return false; } } }));
            // The second item, __uuid50, is a plain string with no condition.
            rawConfigParametersIm_chat_menu_container_im_chat_menu_slot_list.add("$__uuid50");
        rawConfigParametersIm_chat_menu_container.put("im_chat_menu_slot_list", rawConfigParametersIm_chat_menu_container_im_chat_menu_slot_list);
        configs.put("im_chat_menu_container", new RawConfigEntry("im_chat_menu_container", "im_chat_menu_container", rawConfigParametersIm_chat_menu_container));
        configs.put("__uuid38", new RawConfigEntry("__uuid38", "im_chat_add_app_camera", null));
        configs.put("__uuid39", new RawConfigEntry("__uuid39", "im_chat_add_app_file_action_sheet", null));
        // getApplications points at the com.azimuthangle.bundle.MainBundle config, which names the
        // AzimuthBundle descriptor.
        Map<String, Object> rawConfigParametersBundle_extensions = new HashMap<String, Object>(1);
            rawConfigParametersBundle_extensions.put("getApplications", "$com.azimuthangle.bundle.MainBundle");
        configs.put("bundle_extensions", new RawConfigEntry("bundle_extensions", "bundle_extensions", rawConfigParametersBundle_extensions));
        configs.put("__uuid41", new RawConfigEntry("__uuid41", "im_chat_add_app_external", null));
        configs.put("__uuid42", new RawConfigEntry("__uuid42", "im_chat_add_app_name_card", null));
        configs.put("__uuid43", new RawConfigEntry("__uuid43", "im_chat_add_app_burn", null));
        configs.put("__uuid44", new RawConfigEntry("__uuid44", "im_chat_unread_click", null));
        configs.put("__uuid45", new RawConfigEntry("__uuid45", "chat_group_announcement_banner_plugin", null));
        configs.put("__uuid46", new RawConfigEntry("__uuid46", "chat_top_banner_plugin", null));
        configs.put("__uuid47", new RawConfigEntry("__uuid47", "im_chat_title_plugin", null));
        configs.put("__uuid48", new RawConfigEntry("__uuid48", "im_chat_user_name_extension", null));
        configs.put("__uuid40", new RawConfigEntry("__uuid40", "im_chat_cloud_doc_file_action_sheet", null));
        // The list paired with isBurnChat resolves to recall_gb (__uuid127), delete (__uuid128),
        // debug_gb (__uuid129) and conv_debug (__uuid130).
        Map<String, Object> rawConfigParametersUuid49 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid49_value = new ArrayList<Object>();
            rawConfigParametersUuid49_value.add("$__uuid127");
            rawConfigParametersUuid49_value.add("$__uuid128");
            rawConfigParametersUuid49_value.add("$__uuid129");
            rawConfigParametersUuid49_value.add("$__uuid130");
        rawConfigParametersUuid49.put("value", rawConfigParametersUuid49_value);
        configs.put("__uuid49", new RawConfigEntry("__uuid49", "im_chat_menu_list", rawConfigParametersUuid49));
        // logImpls resolves, in order, to tLogImpl (__uuid14), emasLogImpl (__uuid174) and
        // tLogMeetingImpl (__uuid179).
        Map<String, Object> rawConfigParametersMetaxServiceContainer = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersMetaxServiceContainer_logImpls = new ArrayList<Object>();
            rawConfigParametersMetaxServiceContainer_logImpls.add("$__uuid14");
            rawConfigParametersMetaxServiceContainer_logImpls.add("$__uuid174");
            rawConfigParametersMetaxServiceContainer_logImpls.add("$__uuid179");
        rawConfigParametersMetaxServiceContainer.put("logImpls", rawConfigParametersMetaxServiceContainer_logImpls);
        configs.put("metaxServiceContainer", new RawConfigEntry("metaxServiceContainer", "metaxServiceContainer", rawConfigParametersMetaxServiceContainer));
        configs.put("__uuid52", new RawConfigEntry("__uuid52", "im_chat_botom_menu_combine_forward", null));
        // menus is a list here: qrScan (__uuid103) and the save plugin (__uuid104).
        Map<String, Object> rawConfigParametersIm_chat_photo_browser_low_frequency = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersIm_chat_photo_browser_low_frequency_menus = new ArrayList<Object>();
            rawConfigParametersIm_chat_photo_browser_low_frequency_menus.add("$__uuid103");
            rawConfigParametersIm_chat_photo_browser_low_frequency_menus.add("$__uuid104");
        rawConfigParametersIm_chat_photo_browser_low_frequency.put("menus", rawConfigParametersIm_chat_photo_browser_low_frequency_menus);
        configs.put("im_chat_photo_browser_low_frequency", new RawConfigEntry("im_chat_photo_browser_low_frequency", "im_chat_photo_browser_low_frequency", rawConfigParametersIm_chat_photo_browser_low_frequency));
        configs.put("__uuid53", new RawConfigEntry("__uuid53", "im_chat_botom_menu_delete", null));
        configs.put("__uuid54", new RawConfigEntry("__uuid54", "chat_session_customTabListLoader", null));
        // topView is the group announcement banner (__uuid45) and topBanner is the chat top banner
        // (__uuid46).
        Map<String, Object> rawConfigParametersIm_chat_container = new HashMap<String, Object>(2);
            rawConfigParametersIm_chat_container.put("topView", "$__uuid45");
            rawConfigParametersIm_chat_container.put("topBanner", "$__uuid46");
        configs.put("im_chat_container", new RawConfigEntry("im_chat_container", "im_chat_container", rawConfigParametersIm_chat_container));
        configs.put("__uuid55", new RawConfigEntry("__uuid55", "chat_session_customSessionListLoader", null));
        configs.put("__uuid56", new RawConfigEntry("__uuid56", "chat_message_audio_msg_processor", null));
        configs.put("__uuid57", new RawConfigEntry("__uuid57", "chat_message_file_msg_processor", null));
        configs.put("__uuid58", new RawConfigEntry("__uuid58", "chat_message_geo_msg_processor", null));
        configs.put("__uuid59", new RawConfigEntry("__uuid59", "chat_message_group_announcement_msg_processor", null));
        // Eighteen menu ids, from ding_gb (__uuid131) to conv_debug (__uuid148), which gives
        // conv_debug an entry in both menu lists.
        Map<String, Object> rawConfigParametersUuid50 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid50_value = new ArrayList<Object>();
            rawConfigParametersUuid50_value.add("$__uuid131");
            rawConfigParametersUuid50_value.add("$__uuid132");
            rawConfigParametersUuid50_value.add("$__uuid133");
            rawConfigParametersUuid50_value.add("$__uuid134");
            rawConfigParametersUuid50_value.add("$__uuid135");
            rawConfigParametersUuid50_value.add("$__uuid136");
            rawConfigParametersUuid50_value.add("$__uuid137");
            rawConfigParametersUuid50_value.add("$__uuid138");
            rawConfigParametersUuid50_value.add("$__uuid139");
            rawConfigParametersUuid50_value.add("$__uuid140");
            rawConfigParametersUuid50_value.add("$__uuid141");
            rawConfigParametersUuid50_value.add("$__uuid142");
            rawConfigParametersUuid50_value.add("$__uuid143");
            rawConfigParametersUuid50_value.add("$__uuid144");
            rawConfigParametersUuid50_value.add("$__uuid145");
            rawConfigParametersUuid50_value.add("$__uuid146");
            rawConfigParametersUuid50_value.add("$__uuid147");
            rawConfigParametersUuid50_value.add("$__uuid148");
        rawConfigParametersUuid50.put("value", rawConfigParametersUuid50_value);
        configs.put("__uuid50", new RawConfigEntry("__uuid50", "im_chat_menu_list", rawConfigParametersUuid50));
        configs.put("__uuid51", new RawConfigEntry("__uuid51", "im_chat_botom_menu_batch_forward", null));
        // subTitleSlot is $__uuid47, which names im_chat_title_plugin.
        Map<String, Object> rawConfigParametersIm_chat_subtitle_container = new HashMap<String, Object>(1);
            rawConfigParametersIm_chat_subtitle_container.put("subTitleSlot", "$__uuid47");
        configs.put("im_chat_subtitle_container", new RawConfigEntry("im_chat_subtitle_container", "im_chat_subtitle_container", rawConfigParametersIm_chat_subtitle_container));
        configs.put("__uuid16", new RawConfigEntry("__uuid16", "chat_session_customMsgWindowHeader", null));
        configs.put("__uuid17", new RawConfigEntry("__uuid17", "chat_session_customCommonHeader", null));
        configs.put("__uuid18", new RawConfigEntry("__uuid18", "chat_session_customLoginHeader", null));
        configs.put("__uuid19", new RawConfigEntry("__uuid19", "chat_session_customSessionTabHeader", null));
        configs.put("__uuid20", new RawConfigEntry("__uuid20", "chat_session_topStickyHeader", null));
        configs.put("__uuid21", new RawConfigEntry("__uuid21", "chat_session_bottomStickyHeader", null));
        configs.put("__uuid22", new RawConfigEntry("__uuid22", "chat_session_stickyHeaderInHeaders", null));
        configs.put("__uuid23", new RawConfigEntry("__uuid23", "chat_sessionlist_watermark_plugin", null));
        // Five long-click menu lists, __uuid24 to __uuid28, all name
        // im_session_long_click_menu_list and differ only in their items; this first one is clean
        // burn history, remove and move.
        Map<String, Object> rawConfigParametersUuid24 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid24_value = new ArrayList<Object>();
            rawConfigParametersUuid24_value.add("$__uuid112");
            rawConfigParametersUuid24_value.add("$__uuid113");
            rawConfigParametersUuid24_value.add("$__uuid114");
        rawConfigParametersUuid24.put("value", rawConfigParametersUuid24_value);
        configs.put("__uuid24", new RawConfigEntry("__uuid24", "im_session_long_click_menu_list", rawConfigParametersUuid24));
        // waterMark resolves to im_chat_photo_water_mark and pictureSave to
        // photo_preview_pic_save_plugin.
        Map<String, Object> rawConfigParametersIm_chat_photo_page = new HashMap<String, Object>(2);
            rawConfigParametersIm_chat_photo_page.put("waterMark", "$__uuid100");
            rawConfigParametersIm_chat_photo_page.put("pictureSave", "$__uuid101");
        configs.put("im_chat_photo_page", new RawConfigEntry("im_chat_photo_page", "im_chat_photo_page", rawConfigParametersIm_chat_photo_page));
        Map<String, Object> rawConfigParametersUuid25 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid25_value = new ArrayList<Object>();
            rawConfigParametersUuid25_value.add("$__uuid115");
            rawConfigParametersUuid25_value.add("$__uuid116");
            rawConfigParametersUuid25_value.add("$__uuid117");
        rawConfigParametersUuid25.put("value", rawConfigParametersUuid25_value);
        // The aggregation chat list: stick on top, remove and move.
        configs.put("__uuid25", new RawConfigEntry("__uuid25", "im_session_long_click_menu_list", rawConfigParametersUuid25));
        Map<String, Object> rawConfigParametersUuid26 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid26_value = new ArrayList<Object>();
            rawConfigParametersUuid26_value.add("$__uuid118");
            rawConfigParametersUuid26_value.add("$__uuid119");
        rawConfigParametersUuid26.put("value", rawConfigParametersUuid26_value);
        // The sub conversation list has only stick on top and remove.
        configs.put("__uuid26", new RawConfigEntry("__uuid26", "im_session_long_click_menu_list", rawConfigParametersUuid26));
        configs.put("open_permissionService", new RawConfigEntry("open_permissionService", "taurusPermissionServiceImpl", null));
        configs.put("module_dingsecretBundle", new RawConfigEntry("module_dingsecretBundle", "module_dingsecretBundle_impl", null));
        Map<String, Object> rawConfigParametersUuid27 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid27_value = new ArrayList<Object>();
            rawConfigParametersUuid27_value.add("$__uuid120");
            rawConfigParametersUuid27_value.add("$__uuid121");
            rawConfigParametersUuid27_value.add("$__uuid122");
        rawConfigParametersUuid27.put("value", rawConfigParametersUuid27_value);
        // The single chat list: stick on top, remove and move.
        configs.put("__uuid27", new RawConfigEntry("__uuid27", "im_session_long_click_menu_list", rawConfigParametersUuid27));
        // Binds taurus_map_plugin to AMapPluginImpl instead of the TaurusMapPlugin descriptor of the
        // same name.
        configs.put("taurus_map_plugin", new RawConfigEntry("taurus_map_plugin", "AMapPluginImpl", null));
        Map<String, Object> rawConfigParametersUuid28 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid28_value = new ArrayList<Object>();
            rawConfigParametersUuid28_value.add("$__uuid123");
            rawConfigParametersUuid28_value.add("$__uuid124");
            rawConfigParametersUuid28_value.add("$__uuid125");
            rawConfigParametersUuid28_value.add("$__uuid126");
        rawConfigParametersUuid28.put("value", rawConfigParametersUuid28_value);
        // The group chat list is the only one with four items, adding the conversation settings
        // entry (__uuid125) before move.
        configs.put("__uuid28", new RawConfigEntry("__uuid28", "im_session_long_click_menu_list", rawConfigParametersUuid28));
        configs.put("__uuid29", new RawConfigEntry("__uuid29", "chat_session_list_empty_view_plugin", null));
        // Unlike low_frequency, menus here is a single string, $__uuid102, which names
        // im_chat_photo_browser_forward.
        Map<String, Object> rawConfigParametersIm_chat_photo_browser_high_frequency = new HashMap<String, Object>(1);
            rawConfigParametersIm_chat_photo_browser_high_frequency.put("menus", "$__uuid102");
        configs.put("im_chat_photo_browser_high_frequency", new RawConfigEntry("im_chat_photo_browser_high_frequency", "im_chat_photo_browser_high_frequency", rawConfigParametersIm_chat_photo_browser_high_frequency));
        configs.put("__uuid30", new RawConfigEntry("__uuid30", "im_chat_add_app_album", null));
        configs.put("__uuid31", new RawConfigEntry("__uuid31", "im_chat_add_app_camera", null));
        configs.put("__uuid32", new RawConfigEntry("__uuid32", "im_chat_add_app_file_action_sheet", null));
        configs.put("taurus_im_open_service", new RawConfigEntry("taurus_im_open_service", "taurus_im_open_service_impl", null));
        configs.put("__uuid33", new RawConfigEntry("__uuid33", "im_chat_cloud_doc_file_action_sheet", null));
        // The capacity of 7 matches the seven keys put into this map. The headers list is search,
        // message window, common, login and session tab, __uuid15 to __uuid19 in that order.
        Map<String, Object> rawConfigParametersChat_sessionHome_page = new HashMap<String, Object>(7);
            List<Object> rawConfigParametersChat_sessionHome_page_headers = new ArrayList<Object>();
            rawConfigParametersChat_sessionHome_page_headers.add("$__uuid15");
            rawConfigParametersChat_sessionHome_page_headers.add("$__uuid16");
            rawConfigParametersChat_sessionHome_page_headers.add("$__uuid17");
            rawConfigParametersChat_sessionHome_page_headers.add("$__uuid18");
            rawConfigParametersChat_sessionHome_page_headers.add("$__uuid19");
        rawConfigParametersChat_sessionHome_page.put("headers", rawConfigParametersChat_sessionHome_page_headers);
            rawConfigParametersChat_sessionHome_page.put("session_list_watermark_slot", "$__uuid23");
            rawConfigParametersChat_sessionHome_page.put("topStickHeader", "$__uuid20");
            List<Object> rawConfigParametersChat_sessionHome_page_session_item_long_click_menus = new ArrayList<Object>();
            // Each of the five pairs guards one long-click list with a condition function
            // (isBurnChat, isAggregationChat, isSubConversation, isSingleChat, isGroupChat), and
            // each check gives false if the evaluator throws.
            rawConfigParametersChat_sessionHome_page_session_item_long_click_menus.add(new ObjectConditionPair("$__uuid24", new ConditionCheck() { @Override public boolean check(ConditionEvaluator evaluator) { try { return evaluator.evaluate("isBurnChat", new String[] {});} catch(Throwable e) { return false; } } }));
            rawConfigParametersChat_sessionHome_page_session_item_long_click_menus.add(new ObjectConditionPair("$__uuid25", new ConditionCheck() { @Override public boolean check(ConditionEvaluator evaluator) { try { return evaluator.evaluate("isAggregationChat", new String[] {});} catch(Throwable e) { return false; } } }));
            rawConfigParametersChat_sessionHome_page_session_item_long_click_menus.add(new ObjectConditionPair("$__uuid26", new ConditionCheck() { @Override public boolean check(ConditionEvaluator evaluator) { try { return evaluator.evaluate("isSubConversation", new String[] {});} catch(Throwable e) { return false; } } }));
            rawConfigParametersChat_sessionHome_page_session_item_long_click_menus.add(new ObjectConditionPair("$__uuid27", new ConditionCheck() { @Override public boolean check(ConditionEvaluator evaluator) { try { return evaluator.evaluate("isSingleChat", new String[] {});} catch(Throwable e) { return false; } } }));
            rawConfigParametersChat_sessionHome_page_session_item_long_click_menus.add(new ObjectConditionPair("$__uuid28", new ConditionCheck() { @Override public boolean check(ConditionEvaluator evaluator) { try { return evaluator.evaluate("isGroupChat", new String[] {});} catch(Throwable e) { return false; } } }));
        rawConfigParametersChat_sessionHome_page.put("session_item_long_click_menus", rawConfigParametersChat_sessionHome_page_session_item_long_click_menus);
            rawConfigParametersChat_sessionHome_page.put("session_list_empty_view_slot", "$__uuid29");
            rawConfigParametersChat_sessionHome_page.put("bottomStickHeader", "$__uuid21");
            rawConfigParametersChat_sessionHome_page.put("stickHeaderInHeaders", "$__uuid22");
        configs.put("chat_sessionHome_page", new RawConfigEntry("chat_sessionHome_page", "chat_sessionHome_page", rawConfigParametersChat_sessionHome_page));
        configs.put("__uuid34", new RawConfigEntry("__uuid34", "im_chat_add_app_external", null));
        configs.put("__uuid35", new RawConfigEntry("__uuid35", "im_chat_add_app_name_card", null));
        configs.put("__uuid36", new RawConfigEntry("__uuid36", "im_chat_add_app_burn", null));
        configs.put("__uuid37", new RawConfigEntry("__uuid37", "im_chat_add_app_album", null));
        configs.put("open_threadService", new RawConfigEntry("open_threadService", "taurusOpenThreadService", null));
        // The value list mixes a named id ($stub_container_extension_interface) with $__uuid3,
        // which names dynamic_extensionpoint_config.
        Map<String, Object> rawConfigParametersConfigExtension = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersConfigExtension_value = new ArrayList<Object>();
            rawConfigParametersConfigExtension_value.add("$stub_container_extension_interface");
            rawConfigParametersConfigExtension_value.add("$__uuid3");
        rawConfigParametersConfigExtension.put("value", rawConfigParametersConfigExtension_value);
        configs.put("configExtension", new RawConfigEntry("configExtension", "configExtension", rawConfigParametersConfigExtension));
        configs.put("com.azimuthangle.bundle.MainBundle", new RawConfigEntry("com.azimuthangle.bundle.MainBundle", "com.azimuthangle.bundle.MainBundle", null));
        Map<String, Object> rawConfigParametersIm_session_item_holder_container = new HashMap<String, Object>(1);
            rawConfigParametersIm_session_item_holder_container.put("im_session_vo_interceptor_slot", "$__uuid107");
        configs.put("im_session_item_holder_container", new RawConfigEntry("im_session_item_holder_container", "im_session_item_holder_container", rawConfigParametersIm_session_item_holder_container));
        configs.put("__uuid170", new RawConfigEntry("__uuid170", "im_conversationSetting_menu_clear_chat_plugin", null));
        configs.put("module_dingguardBundle", new RawConfigEntry("module_dingguardBundle", "module_dingguardBundle_impl", null));
        // For __uuid84, 85, 88 to 92, 94 and 96 to 98, the "value" parameter is a single "$"
        // string; for __uuid86, 87, 93 and 95 it is a list.
        Map<String, Object> rawConfigParametersUuid85 = new HashMap<String, Object>(1);
            rawConfigParametersUuid85.put("value", "$__uuid150");
        configs.put("__uuid85", new RawConfigEntry("__uuid85", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid85));
        Map<String, Object> rawConfigParametersUuid86 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid86_value = new ArrayList<Object>();
            rawConfigParametersUuid86_value.add("$__uuid151");
            rawConfigParametersUuid86_value.add("$__uuid152");
            rawConfigParametersUuid86_value.add("$__uuid153");
            rawConfigParametersUuid86_value.add("$__uuid154");
        rawConfigParametersUuid86.put("value", rawConfigParametersUuid86_value);
        configs.put("__uuid86", new RawConfigEntry("__uuid86", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid86));
        Map<String, Object> rawConfigParametersUuid87 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid87_value = new ArrayList<Object>();
            rawConfigParametersUuid87_value.add("$__uuid155");
            rawConfigParametersUuid87_value.add("$__uuid156");
            rawConfigParametersUuid87_value.add("$__uuid157");
        rawConfigParametersUuid87.put("value", rawConfigParametersUuid87_value);
        configs.put("__uuid87", new RawConfigEntry("__uuid87", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid87));
        configs.put("__uuid179", new RawConfigEntry("__uuid179", "tLogMeetingImpl", null));
        Map<String, Object> rawConfigParametersUuid88 = new HashMap<String, Object>(1);
            rawConfigParametersUuid88.put("value", "$__uuid158");
        configs.put("__uuid88", new RawConfigEntry("__uuid88", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid88));
        Map<String, Object> rawConfigParametersUuid89 = new HashMap<String, Object>(1);
            rawConfigParametersUuid89.put("value", "$__uuid159");
        configs.put("__uuid89", new RawConfigEntry("__uuid89", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid89));
        configs.put("__uuid173", new RawConfigEntry("__uuid173", "home_setting_stub_menu", null));
        configs.put("__uuid174", new RawConfigEntry("__uuid174", "emasLogImpl", null));
        Map<String, Object> rawConfigParametersIm_chat_title_menu_container = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersIm_chat_title_menu_container_im_chat_title_menu_slot = new ArrayList<Object>();
            rawConfigParametersIm_chat_title_menu_container_im_chat_title_menu_slot.add("$__uuid77");
            rawConfigParametersIm_chat_title_menu_container_im_chat_title_menu_slot.add("$__uuid78");
        rawConfigParametersIm_chat_title_menu_container.put("im_chat_title_menu_slot", rawConfigParametersIm_chat_title_menu_container_im_chat_title_menu_slot);
        configs.put("im_chat_title_menu_container", new RawConfigEntry("im_chat_title_menu_container", "im_chat_title_menu_container", rawConfigParametersIm_chat_title_menu_container));
        Map<String, Object> rawConfigParametersChat_message_sender_container = new HashMap<String, Object>(1);
            rawConfigParametersChat_message_sender_container.put("chat_custom_file_message_builder_slot", "$__uuid80");
        configs.put("chat_message_sender_container", new RawConfigEntry("chat_message_sender_container", "chat_message_sender_container", rawConfigParametersChat_message_sender_container));
        configs.put("__uuid171", new RawConfigEntry("__uuid171", "im_conversationSetting_file_single_plugin", null));
        // Three parameters: api registers (__uuid10), the manager initializer (__uuid12) and a
        // bridge list holding the native bridge (__uuid2) and the JS bridge (__uuid11).
        Map<String, Object> rawConfigParametersOpenapi_manager = new HashMap<String, Object>(3);
            rawConfigParametersOpenapi_manager.put("openapi_get_api_registers", "$__uuid10");
            rawConfigParametersOpenapi_manager.put("openapi_get_manger_initializer", "$__uuid12");
            List<Object> rawConfigParametersOpenapi_manager_openapi_get_openapi_bridges = new ArrayList<Object>();
            rawConfigParametersOpenapi_manager_openapi_get_openapi_bridges.add("$__uuid2");
            rawConfigParametersOpenapi_manager_openapi_get_openapi_bridges.add("$__uuid11");
        rawConfigParametersOpenapi_manager.put("openapi_get_openapi_bridges", rawConfigParametersOpenapi_manager_openapi_get_openapi_bridges);
        configs.put("openapi_manager", new RawConfigEntry("openapi_manager", "openapi_manager", rawConfigParametersOpenapi_manager));
        configs.put("__uuid80", new RawConfigEntry("__uuid80", "chat_custom_file_message_builder", null));
        configs.put("__uuid172", new RawConfigEntry("__uuid172", "im_conversationSetting_search_plugin", null));
        configs.put("__uuid81", new RawConfigEntry("__uuid81", "im_conversationSetting_announce_plugin", null));
        configs.put("__uuid177", new RawConfigEntry("__uuid177", "holmesTraceImpl", null));
        configs.put("__uuid82", new RawConfigEntry("__uuid82", "im_conversationSetting_file_group_plugin", null));
        configs.put("__uuid178", new RawConfigEntry("__uuid178", "holmesTraceForUTImpl", null));
        configs.put("__uuid83", new RawConfigEntry("__uuid83", "im_conversationSetting_search_plugin", null));
        configs.put("__uuid175", new RawConfigEntry("__uuid175", "vipMonitorImpl", null));
        Map<String, Object> rawConfigParametersUuid84 = new HashMap<String, Object>(1);
            rawConfigParametersUuid84.put("value", "$__uuid149");
        configs.put("__uuid84", new RawConfigEntry("__uuid84", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid84));
        configs.put("__uuid176", new RawConfigEntry("__uuid176", "vipMonitorUTImpl", null));
        configs.put("open_nativeApiService", new RawConfigEntry("open_nativeApiService", "openapi_native_service_impl", null));
        Map<String, Object> rawConfigParametersUuid96 = new HashMap<String, Object>(1);
            rawConfigParametersUuid96.put("value", "$__uuid168");
        configs.put("__uuid96", new RawConfigEntry("__uuid96", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid96));
        Map<String, Object> rawConfigParametersUuid97 = new HashMap<String, Object>(1);
            rawConfigParametersUuid97.put("value", "$__uuid169");
        configs.put("__uuid97", new RawConfigEntry("__uuid97", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid97));
        Map<String, Object> rawConfigParametersUuid98 = new HashMap<String, Object>(1);
            rawConfigParametersUuid98.put("value", "$__uuid170");
        configs.put("__uuid98", new RawConfigEntry("__uuid98", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid98));
        configs.put("__uuid99", new RawConfigEntry("__uuid99", "chat_system_tips_message_plugin", null));
        // The id matches NativeOpenServiceManager's descriptor, but the entry also passes
        // getServiceFactory as $__uuid8, which names exclusive_taurusNativeService_factory.
        Map<String, Object> rawConfigParametersExclusive_nativeService_manager = new HashMap<String, Object>(1);
            rawConfigParametersExclusive_nativeService_manager.put("getServiceFactory", "$__uuid8");
        configs.put("exclusive_nativeService_manager", new RawConfigEntry("exclusive_nativeService_manager", "exclusive_nativeServiceMgr_impl", rawConfigParametersExclusive_nativeService_manager));
        Map<String, Object> rawConfigParametersTaurus_extension_source_container = new HashMap<String, Object>(1);
            rawConfigParametersTaurus_extension_source_container.put("taurus_get_extension_sources", "$__uuid1");
        configs.put("taurus_extension_source_container", new RawConfigEntry("taurus_extension_source_container", "taurus_extension_source_container", rawConfigParametersTaurus_extension_source_container));
        Map<String, Object> rawConfigParametersUuid90 = new HashMap<String, Object>(1);
            rawConfigParametersUuid90.put("value", "$__uuid160");
        configs.put("__uuid90", new RawConfigEntry("__uuid90", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid90));
        Map<String, Object> rawConfigParametersUuid91 = new HashMap<String, Object>(1);
            rawConfigParametersUuid91.put("value", "$__uuid161");
        configs.put("__uuid91", new RawConfigEntry("__uuid91", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid91));
        // The id is ExtensionJsBridgeService's plugin name, but this entry names the
        // JsBridgeServiceImpl descriptor.
        configs.put("exclusiveSdk_openJsService", new RawConfigEntry("exclusiveSdk_openJsService", "exclusive_jsBridgeService_impl", null));
        Map<String, Object> rawConfigParametersUuid92 = new HashMap<String, Object>(1);
            rawConfigParametersUuid92.put("value", "$__uuid162");
        configs.put("__uuid92", new RawConfigEntry("__uuid92", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid92));
        Map<String, Object> rawConfigParametersUuid93 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid93_value = new ArrayList<Object>();
            rawConfigParametersUuid93_value.add("$__uuid163");
            rawConfigParametersUuid93_value.add("$__uuid164");
        rawConfigParametersUuid93.put("value", rawConfigParametersUuid93_value);
        configs.put("__uuid93", new RawConfigEntry("__uuid93", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid93));
        Map<String, Object> rawConfigParametersUuid94 = new HashMap<String, Object>(1);
            rawConfigParametersUuid94.put("value", "$__uuid165");
        configs.put("__uuid94", new RawConfigEntry("__uuid94", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid94));
        Map<String, Object> rawConfigParametersUuid95 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid95_value = new ArrayList<Object>();
            rawConfigParametersUuid95_value.add("$__uuid166");
            rawConfigParametersUuid95_value.add("$__uuid167");
        rawConfigParametersUuid95.put("value", rawConfigParametersUuid95_value);
        configs.put("__uuid95", new RawConfigEntry("__uuid95", "im_conversationSetting_menu_list_plugin", rawConfigParametersUuid95));
        // monitor is $__uuid9, which names taurus_bundle_monitor.
        Map<String, Object> rawConfigParametersMonitor_manager = new HashMap<String, Object>(1);
            rawConfigParametersMonitor_manager.put("monitor", "$__uuid9");
        configs.put("monitor_manager", new RawConfigEntry("monitor_manager", "monitor_manager", rawConfigParametersMonitor_manager));
        // Passes $__uuid0, which names taurus_jsi_extension_launcher; the source container above
        // passes $__uuid1, which names the translate source manager.
        Map<String, Object> rawConfigParametersTaurus_extension_launcher_container = new HashMap<String, Object>(1);
            rawConfigParametersTaurus_extension_launcher_container.put("taurus_get_extension_launchers", "$__uuid0");
        configs.put("taurus_extension_launcher_container", new RawConfigEntry("taurus_extension_launcher_container", "taurus_extension_launcher_container", rawConfigParametersTaurus_extension_launcher_container));
        configs.put("__uuid2", new RawConfigEntry("__uuid2", "dingtalk_openapi_native_bridge", null));
        configs.put("__uuid1", new RawConfigEntry("__uuid1", "taurus_jsi_translate_source_manager", null));
        configs.put("__uuid0", new RawConfigEntry("__uuid0", "taurus_jsi_extension_launcher", null));
        configs.put("__uuid6", new RawConfigEntry("__uuid6", "ding_router_vpn_spi_extensions_container", null));
        configs.put("__uuid5", new RawConfigEntry("__uuid5", "h5_login_stub_action", null));
        configs.put("__uuid4", new RawConfigEntry("__uuid4", "utTraceImpl", null));
        configs.put("__uuid3", new RawConfigEntry("__uuid3", "dynamic_extensionpoint_config", null));
        // tinyVideoPreview is $__uuid108, which names im_video_msg_save_to_phone_plugin.
        Map<String, Object> rawConfigParametersTiny_video_preview_container = new HashMap<String, Object>(1);
            rawConfigParametersTiny_video_preview_container.put("tinyVideoPreview", "$__uuid108");
        configs.put("tiny_video_preview_container", new RawConfigEntry("tiny_video_preview_container", "tiny_video_preview_container", rawConfigParametersTiny_video_preview_container));
        configs.put("__uuid9", new RawConfigEntry("__uuid9", "taurus_bundle_monitor", null));
        Map<String, Object> rawConfigParametersIm_chat_user_msg_container = new HashMap<String, Object>(1);
            rawConfigParametersIm_chat_user_msg_container.put("im_chat_msg_user_nick", "$__uuid48");
        configs.put("im_chat_user_msg_container", new RawConfigEntry("im_chat_user_msg_container", "im_chat_user_msg_container", rawConfigParametersIm_chat_user_msg_container));
        configs.put("__uuid8", new RawConfigEntry("__uuid8", "exclusive_taurusNativeService_factory", null));
        configs.put("__uuid7", new RawConfigEntry("__uuid7", "vpn_setting_menu", null));
        configs.put("__uuid63", new RawConfigEntry("__uuid63", "chat_message_space_file_msg_processor", null));
        configs.put("__uuid159", new RawConfigEntry("__uuid159", "im_chat_complaint_plugin", null));
        configs.put("__uuid64", new RawConfigEntry("__uuid64", "chat_message_space_file_update_msg_processor", null));
        configs.put("__uuid65", new RawConfigEntry("__uuid65", "chat_message_space_folder_msg_processor", null));
        configs.put("__uuid157", new RawConfigEntry("__uuid157", "im_conversationSetting_menu_groupMyNick_plugin", null));
        // The watermark slot is $__uuid105, which names chat_message_watermark_plugin, the same
        // descriptor that __uuid79 gives chat_watermark_container.
        Map<String, Object> rawConfigParametersChat_merge_forward_detail_container = new HashMap<String, Object>(1);
            rawConfigParametersChat_merge_forward_detail_container.put("chat_merge_forward_detail_watermark_slot", "$__uuid105");
        configs.put("chat_merge_forward_detail_container", new RawConfigEntry("chat_merge_forward_detail_container", "chat_merge_forward_detail_container", rawConfigParametersChat_merge_forward_detail_container));
        configs.put("__uuid66", new RawConfigEntry("__uuid66", "chat_message_text_msg_processor", null));
        configs.put("__uuid158", new RawConfigEntry("__uuid158", "im_chat_receive_auto_translate_audio_to_text_plugin", null));
        configs.put("__uuid67", new RawConfigEntry("__uuid67", "chat_message_video_msg_processor", null));
        configs.put("__uuid68", new RawConfigEntry("__uuid68", "chat_message_system_msg_processor", null));
        configs.put("__uuid69", new RawConfigEntry("__uuid69", "chat_message_link_msg_processor", null));
        configs.put("__uuid151", new RawConfigEntry("__uuid151", "im_conversationSetting_menu_groupName_plugin", null));
        configs.put("__uuid152", new RawConfigEntry("__uuid152", "im_conversationSetting_menu_groupQrCode_plugin", null));
        configs.put("__uuid150", new RawConfigEntry("__uuid150", "im_conversationSetting_menu_robot_plugin", null));
        configs.put("__uuid155", new RawConfigEntry("__uuid155", "im_conversationSetting_menu_sticky_plugin", null));
        configs.put("__uuid60", new RawConfigEntry("__uuid60", "chat_message_image_msg_processor", null));
        configs.put("__uuid156", new RawConfigEntry("__uuid156", "im_conversationSetting_menu_mute_plugin", null));
        configs.put("__uuid61", new RawConfigEntry("__uuid61", "chat_message_merge_forward_msg_processor", null));
        configs.put("__uuid153", new RawConfigEntry("__uuid153", "im_conversationSetting_menu_groupType_plugin", null));
        configs.put("__uuid62", new RawConfigEntry("__uuid62", "chat_message_reply_msg_processor", null));
        configs.put("__uuid154", new RawConfigEntry("__uuid154", "im_conversationSetting_menu_groupId_plugin", null));
        configs.put("azimuth_angle_jsbridge", new RawConfigEntry("azimuth_angle_jsbridge", "azimuth_angle_jsbridge", null));
        // customTabListLoader resolves to chat_session_customTabListLoader and sessionListLoader
        // to chat_session_customSessionListLoader.
        Map<String, Object> rawConfigParametersChat_session_presenter = new HashMap<String, Object>(2);
            rawConfigParametersChat_session_presenter.put("customTabListLoader", "$__uuid54");
            rawConfigParametersChat_session_presenter.put("sessionListLoader", "$__uuid55");
        configs.put("chat_session_presenter", new RawConfigEntry("chat_session_presenter", "chat_session_presenter", rawConfigParametersChat_session_presenter));
        configs.put("__uuid74", new RawConfigEntry("__uuid74", "chat_message_robot_markdown_msg_processor", null));
        configs.put("__uuid75", new RawConfigEntry("__uuid75", "chat_message_robot_actioncard_msg_processor", null));
        configs.put("__uuid76", new RawConfigEntry("__uuid76", "chat_message_oa_msg_processor", null));
        configs.put("__uuid168", new RawConfigEntry("__uuid168", "im_chat_receive_auto_translate_audio_to_text_plugin", null));
        configs.put("__uuid77", new RawConfigEntry("__uuid77", "chat_title_tel_menu", null));
        configs.put("__uuid169", new RawConfigEntry("__uuid169", "im_chat_complaint_plugin", null));
        configs.put("__uuid78", new RawConfigEntry("__uuid78", "chat_title_setting_menu", null));
        configs.put("__uuid79", new RawConfigEntry("__uuid79", "chat_message_watermark_plugin", null));
        // Both lists name the same seven descriptors in the same order (album, camera, file action
        // sheet, cloud doc, external, name card, burn) through different ids: __uuid37 to __uuid43
        // for single chat and __uuid30 to __uuid36 for chat.
        Map<String, Object> rawConfigParametersIm_chat_add_app_container = new HashMap<String, Object>(2);
            List<Object> rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot = new ArrayList<Object>();
            rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot.add("$__uuid37");
            rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot.add("$__uuid38");
            rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot.add("$__uuid39");
            rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot.add("$__uuid40");
            rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot.add("$__uuid41");
            rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot.add("$__uuid42");
            rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot.add("$__uuid43");
        rawConfigParametersIm_chat_add_app_container.put("im_single_chat_add_app_slot", rawConfigParametersIm_chat_add_app_container_im_single_chat_add_app_slot);
            List<Object> rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot = new ArrayList<Object>();
            rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot.add("$__uuid30");
            rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot.add("$__uuid31");
            rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot.add("$__uuid32");
            rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot.add("$__uuid33");
            rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot.add("$__uuid34");
            rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot.add("$__uuid35");
            rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot.add("$__uuid36");
        rawConfigParametersIm_chat_add_app_container.put("im_chat_add_app_slot", rawConfigParametersIm_chat_add_app_container_im_chat_add_app_slot);
        configs.put("im_chat_add_app_container", new RawConfigEntry("im_chat_add_app_container", "im_chat_add_app_container", rawConfigParametersIm_chat_add_app_container));
        // chat_watermark_slot is $__uuid79, which names chat_message_watermark_plugin.
        Map<String, Object> rawConfigParametersChat_watermark_container = new HashMap<String, Object>(1);
            rawConfigParametersChat_watermark_container.put("chat_watermark_slot", "$__uuid79");
        configs.put("chat_watermark_container", new RawConfigEntry("chat_watermark_container", "chat_watermark_container", rawConfigParametersChat_watermark_container));
        configs.put("__uuid162", new RawConfigEntry("__uuid162", "im_conversationSetting_menu_disband_group_plugin", null));
        configs.put("__uuid163", new RawConfigEntry("__uuid163", "im_conversationSetting_menu_user_profile_plugin", null));
        configs.put("__uuid160", new RawConfigEntry("__uuid160", "im_conversationSetting_menu_clear_chat_plugin", null));
        configs.put("__uuid161", new RawConfigEntry("__uuid161", "im_conversationSetting_menu_quitGroup_plugin", null));
        configs.put("__uuid70", new RawConfigEntry("__uuid70", "chat_message_namecard_msg_processor", null));
        configs.put("__uuid166", new RawConfigEntry("__uuid166", "im_conversationSetting_menu_sticky_plugin", null));
        configs.put("__uuid71", new RawConfigEntry("__uuid71", "chat_message_ding_msg_processor", null));
        configs.put("__uuid167", new RawConfigEntry("__uuid167", "im_conversationSetting_menu_mute_plugin", null));
        configs.put("__uuid72", new RawConfigEntry("__uuid72", "chat_message_interactivecard_msg_processor", null));
        configs.put("__uuid164", new RawConfigEntry("__uuid164", "im_conversationSetting_menu_add_new_member_plugin", null));
        configs.put("__uuid73", new RawConfigEntry("__uuid73", "chat_message_call_result_msg_processor", null));
        // __uuid94 refers to this entry; its list holds file single (__uuid171) and search
        // (__uuid172).
        Map<String, Object> rawConfigParametersUuid165 = new HashMap<String, Object>(1);
            List<Object> rawConfigParametersUuid165_value = new ArrayList<Object>();
            rawConfigParametersUuid165_value.add("$__uuid171");
            rawConfigParametersUuid165_value.add("$__uuid172");
        rawConfigParametersUuid165.put("value", rawConfigParametersUuid165_value);
        configs.put("__uuid165", new RawConfigEntry("__uuid165", "im_single_conversationSetting_menu_func_plugin", rawConfigParametersUuid165));
    }

    /**
     * Registered under im_session_menu_global_tag; returns a new GlobalTagMenuItemConfig. No
     * config entry names this id.
     */
    public static class GlobalTagMenuItemFactory implements PluginFactory {

        /**
         * create returns Object for the PluginFactory interface by delegating to createPlugin;
         * every factory below follows this shape, so a caller holding the concrete factory type
         * can call createPlugin for a typed result.
         */
        @Override
        public Object create() {
            return createPlugin();
        }

        /**
         * The return type is the class used as the classNames key, while the object built is a
         * concrete implementation of it.
         */
        public GlobalTagMenuItem createPlugin() {
            return new GlobalTagMenuItemConfig();
        }
    }

    /**
     * Registered under taurus_jsi_extension_launcher; returns JsiExtensionLauncherImpl. __uuid0
     * names it for taurus_extension_launcher_container.
     */
    public static class JsiExtensionLauncherFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public JsiExtensionLauncher createPlugin() {
            return new JsiExtensionLauncherImpl();
        }
    }

    /**
     * Registered under taurus_web_service_impl; returns ExternalWebServiceImpl$$Impl. The
     * web_service config entry names this id.
     */
    public static class ExternalWebServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ExternalWebServiceImpl createPlugin() {
            return new ExternalWebServiceImpl$$Impl();
        }
    }

    /**
     * Registered under im_chat_photo_water_mark; returns ConfigurablePhotoWaterMarkPlugin, reached
     * through __uuid100 as the photo page's waterMark.
     */
    public static class PhotoWaterMarkPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoWaterMarkPlugin createPlugin() {
            return new ConfigurablePhotoWaterMarkPlugin();
        }
    }

    /**
     * Registered under module_search; returns SearchInterface$$Impl.
     */
    public static class SearchInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SearchInterface createPlugin() {
            return new SearchInterface$$Impl();
        }
    }

    /**
     * Registered under im_chat_menu_recall; returns ConfigurableRecallMenuItem. No config entry
     * names this id; the menu lists use im_chat_menu_recall_gb.
     */
    public static class RecallMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public RecallMenuItem createPlugin() {
            return new ConfigurableRecallMenuItem();
        }
    }

    /**
     * Registered under im_chat_menu_voice_translate_message_gb; returns ConfigurableMenuPlugin.
     * __uuid134 in __uuid50's list names it.
     */
    public static class VoiceTranslateMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public VoiceTranslateMenuPlugin createPlugin() {
            return new ConfigurableMenuPlugin();
        }
    }

    /**
     * Registered under chat_message_system_msg_processor; returns SystemMessageProcessorImpl.
     * __uuid68 is thirteenth in messageProcessors.
     */
    public static class SystemMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SystemMessageProcessor createPlugin() {
            return new SystemMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_session_menu_remove; returns RemoveSessionMenuSlot. It appears in all
     * five long-click lists through __uuid113, 116, 119, 121 and 124.
     */
    public static class RemoveSessionMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public RemoveSessionMenuItem createPlugin() {
            return new RemoveSessionMenuSlot();
        }
    }

    /**
     * Registered under im_chat_menu_external; returns ConfigurableImageChatMenuPlugin. __uuid147
     * in __uuid50's list names it.
     */
    public static class ExternalChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ExternalChatMenuPlugin createPlugin() {
            return new ConfigurableImageChatMenuPlugin();
        }
    }

    /**
     * Registered under im_conversationSetting_file_group_plugin; returns
     * FileGroupPluginConfigured. __uuid82 is second in the func slot.
     */
    public static class FileGroupPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public FileGroupPlugin createPlugin() {
            return new FileGroupPluginConfigured();
        }
    }

    /**
     * Registered under im_chat_photo_browser_classroom; returns ClassroomMenuPluginImpl.
     */
    public static class ClassroomMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ClassroomMenuPlugin createPlugin() {
            return new ClassroomMenuPluginImpl();
        }
    }

    /**
     * Registered under holmesTraceImpl; returns AltRawConfigHolder. __uuid177 is fourth in
     * traceImplContainer.
     */
    public static class HolmesTraceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public HolmesTraceImpl createPlugin() {
            return new AltRawConfigHolder();
        }
    }

    /**
     * Registered under open_logService; returns LogService$$Impl, although the open_logService
     * config entry names taurusLogService instead.
     */
    public static class LogServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public LogService createPlugin() {
            return new LogService$$Impl();
        }
    }

    /**
     * Registered under im_chat_add_app_name_card; returns ImChatAddAppNameCardConfig. It is named
     * by __uuid35 and __uuid42, sixth in both add-app lists.
     */
    public static class ImChatAddAppNameCardPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImChatAddAppNameCardPlugin createPlugin() {
            return new ImChatAddAppNameCardConfig();
        }
    }

    /**
     * Registered under im_chat_botom_menu_combine_forward; returns
     * ConfigurableCombineForwardMenuPlugin. __uuid52 is second in bottomMenu.
     */
    public static class CombineForwardMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CombineForwardMenuPlugin createPlugin() {
            return new ConfigurableCombineForwardMenuPlugin();
        }
    }

    /**
     * Registered under module_ding; returns DingInterface$$Impl.
     */
    public static class DingInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DingInterface createPlugin() {
            return new DingInterface$$Impl();
        }
    }

    /**
     * Registered under im_chat_menu_message_todo_gb; returns ConfigurableMessageTodoMenuPlugin.
     * __uuid140 names it.
     */
    public static class MessageTodoMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MessageTodoMenuPlugin createPlugin() {
            return new ConfigurableMessageTodoMenuPlugin();
        }
    }

    /**
     * Registered under im_json_chat_menu; returns RegisteredJsonChatMenuPlugin.
     */
    public static class JsonChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public JsonChatMenuPlugin createPlugin() {
            return new RegisteredJsonChatMenuPlugin();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_groupMyNick_plugin; returns
     * GroupNickPluginConfigured. __uuid157, last in __uuid87's list, names it.
     */
    public static class GroupNickPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupNickPlugin createPlugin() {
            return new GroupNickPluginConfigured();
        }
    }

    /**
     * Registered under chat_system_tips_message_plugin; returns
     * ConversationEncryptionTipsPluginImpl. It is reached through __uuid99 from
     * chat_beginner_guide_container.
     */
    public static class ConversationEncryptionTipsPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ConversationEncryptionTipsPlugin createPlugin() {
            return new ConversationEncryptionTipsPluginImpl();
        }
    }

    /**
     * Registered under im_chat_menu_forward; returns ConfigurableForwardMenuItem.
     */
    public static class ForwardMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ForwardMenuItem createPlugin() {
            return new ConfigurableForwardMenuItem();
        }
    }

    /**
     * Registered under stub_container_extension_interface; returns ConfigHolder. Both the
     * same-named config and configExtension's value list refer to it.
     */
    public static class ExtensionPluginProviderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ExtensionPluginProvider createPlugin() {
            return new ConfigHolder();
        }
    }

    /**
     * Registered under open_dialogService; returns DialogService$$Impl, though the
     * open_dialogService config entry names taurusOpenDialogService.
     */
    public static class DialogServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DialogService createPlugin() {
            return new DialogService$$Impl();
        }
    }

    /**
     * Registered under taurus_ca_plugin with PluginCacheType.CACHE; returns CaOpenPluginImpl.
     */
    public static class CaOpenPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CaOpenPlugin createPlugin() {
            return new CaOpenPluginImpl();
        }
    }

    /**
     * Registered under im_video_msg_save_to_phone_plugin; returns ConfigurableCopyChatMenuPlugin.
     * __uuid108 gives it to tiny_video_preview_container.
     */
    public static class SaveVideoToPhonePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SaveVideoToPhonePlugin createPlugin() {
            return new ConfigurableCopyChatMenuPlugin();
        }
    }

    /**
     * Registered under im_session_long_click_menu_list; returns LongClickMenuListPlugin. The five
     * list entries __uuid24 to __uuid28 name it.
     */
    public static class LongClickMenuListSlotFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public LongClickMenuListSlot createPlugin() {
            return new LongClickMenuListPlugin();
        }
    }

    /**
     * Registered under im_chat_photo_browser_save; returns ConfigurableSaveToPhonePlugin.
     */
    public static class SaveToPhonePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SaveToPhonePlugin createPlugin() {
            return new ConfigurableSaveToPhonePlugin();
        }
    }

    /**
     * Registered under im_chat_menu_recall_gb; returns ConfigurableRecallMenuPlugin. __uuid127 (in
     * __uuid49) and __uuid138 (in __uuid50) name it.
     */
    public static class RecallMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public RecallMenuPlugin createPlugin() {
            return new ConfigurableRecallMenuPlugin();
        }
    }

    /**
     * Registered under chat_message_space_folder_msg_processor; returns
     * SpaceFolderMessageProcessorImpl. __uuid65 names it.
     */
    public static class SpaceFolderMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SpaceFolderMessageProcessor createPlugin() {
            return new SpaceFolderMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_menu_reply_gb; returns ConfigurableForwardChatMenuPlugin. __uuid137
     * names it.
     */
    public static class ReplyChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ReplyChatMenuPlugin createPlugin() {
            return new ConfigurableForwardChatMenuPlugin();
        }
    }

    /**
     * Registered under im_chat_botom_menu_batch_forward; returns
     * ConfigurableBatchForwardMenuPlugin. __uuid51 is first in bottomMenu.
     */
    public static class BatchForwardMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public BatchForwardMenuPlugin createPlugin() {
            return new ConfigurableBatchForwardMenuPlugin();
        }
    }

    /**
     * Registered under the dotted DynamicSoDownloadInfo id; returns ConfigStoreSecondary typed as
     * PluginMarkerDefault.
     */
    public static class DynamicSoDownloadInfoDefaultFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PluginMarkerDefault createPlugin() {
            return new ConfigStoreSecondary();
        }
    }

    /**
     * Registered under module_globaltag; returns GlobalTagInterface$$Impl.
     */
    public static class GlobalTagInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GlobalTagInterface createPlugin() {
            return new GlobalTagInterface$$Impl();
        }
    }

    /**
     * Registered under chat_session_customLoginHeader; returns CustomLoginHeaderPluginImpl.
     * __uuid18 is fourth in the session home headers.
     */
    public static class CustomLoginHeaderPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CustomLoginHeaderPlugin createPlugin() {
            return new CustomLoginHeaderPluginImpl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_disband_group_plugin; returns
     * DisbandGroupPluginConfigured. It is reached through __uuid162 from __uuid92.
     */
    public static class DisbandGroupPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DisbandGroupPlugin createPlugin() {
            return new DisbandGroupPluginConfigured();
        }
    }

    /**
     * Registered under im_session_menu_pin; returns PinSessionMenuSlot.
     */
    public static class PinSessionMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PinSessionMenuItem createPlugin() {
            return new PinSessionMenuSlot();
        }
    }

    /**
     * Registered under im_chat_photo_browser_comments; returns CommentsMenuPluginImpl.
     */
    public static class CommentsMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CommentsMenuPlugin createPlugin() {
            return new CommentsMenuPluginImpl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_groupName_plugin; returns
     * GroupNamePluginConfigured. __uuid151, first in __uuid86's list, names it.
     */
    public static class GroupNamePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupNamePlugin createPlugin() {
            return new GroupNamePluginConfigured();
        }
    }

    /**
     * Registered under im_chat_title_plugin; returns ChatTitleProviderConfig. It is reached
     * through __uuid47 as subTitleSlot.
     */
    public static class ChatTitlePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatTitlePlugin createPlugin() {
            return new ChatTitleProviderConfig();
        }
    }

    /**
     * Registered under im_conversationSetting_file_single_plugin; returns
     * SingleFilePluginConfigured. __uuid171 in __uuid165's list names it.
     */
    public static class SingleFilePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SingleFilePlugin createPlugin() {
            return new SingleFilePluginConfigured();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_groupId_plugin; returns
     * GroupIdPluginConfigured. __uuid154, last in __uuid86's list, names it.
     */
    public static class GroupIdPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupIdPlugin createPlugin() {
            return new GroupIdPluginConfigured();
        }
    }

    /**
     * Registered under module_userContact; returns ContactInterface$$Impl.
     */
    public static class ContactInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ContactInterface createPlugin() {
            return new ContactInterface$$Impl();
        }
    }

    /**
     * Registered under emasLogImpl; returns EmasLoggerWithConfig. __uuid174 is second in
     * metaxServiceContainer's logImpls.
     */
    public static class EmasLoggerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public EmasLogger createPlugin() {
            return new EmasLoggerWithConfig();
        }
    }

    /**
     * Registered under im_chat_photo_browser_like; returns PhotoBrowserLikePluginImpl.
     */
    public static class PhotoBrowserLikePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoBrowserLikePlugin createPlugin() {
            return new PhotoBrowserLikePluginImpl();
        }
    }

    /**
     * Registered under im_chat_menu_copy_gb; returns ImChatMenuPluginConfigHolder. __uuid132 names
     * it.
     */
    public static class CopyMenuFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CopyMenu createPlugin() {
            return new ImChatMenuPluginConfigHolder();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_clear_chat_plugin; returns
     * ClearChatMenuPluginConfigured. It is reached through __uuid160 (group menu) and __uuid170
     * (single menu).
     */
    public static class ClearChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ClearChatMenuPlugin createPlugin() {
            return new ClearChatMenuPluginConfigured();
        }
    }

    /**
     * Registered under module_demoBundle; returns DemoBundlePluginImpl.
     */
    public static class DemoBundlePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DemoBundlePlugin createPlugin() {
            return new DemoBundlePluginImpl();
        }
    }

    /**
     * Registered under home_setting_stub_menu; returns SortableStubMenu. __uuid173 is second in
     * setting_items.
     */
    public static class HomeSettingStubMenuFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public HomeSettingStubMenu createPlugin() {
            return new SortableStubMenu();
        }
    }

    /**
     * Registered under im_chat_menu_forward_gb; returns ConfigurableFileChatMenuPlugin. __uuid135
     * names it.
     */
    public static class ForwardChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ForwardChatMenuPlugin createPlugin() {
            return new ConfigurableFileChatMenuPlugin();
        }
    }

    /**
     * Registered under chat_message_space_file_update_msg_processor; returns
     * SpaceFileUpdateMessageProcessorImpl. __uuid64 names it.
     */
    public static class SpaceFileUpdateMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SpaceFileUpdateMessageProcessor createPlugin() {
            return new SpaceFileUpdateMessageProcessorImpl();
        }
    }

    /**
     * Registered under exclusiveSdk_jsBridge_manager; returns ExtensionJSBridgeContainer$$Impl.
     * The same-named config passes it jsBridge.
     */
    public static class ExtensionJSBridgeContainerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ExtensionJSBridgeContainer createPlugin() {
            return new ExtensionJSBridgeContainer$$Impl();
        }
    }

    /**
     * Registered under module_userName; returns NameInterface$$Impl.
     */
    public static class NameInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public NameInterface createPlugin() {
            return new NameInterface$$Impl();
        }
    }

    /**
     * Registered under web_service; returns WebService$$Impl, though the web_service config entry
     * names taurus_web_service_impl.
     */
    public static class WebServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public WebService createPlugin() {
            return new WebService$$Impl();
        }
    }

    /**
     * Registered under module_userAccount; returns AccountInterface$$Impl.
     */
    public static class AccountInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AccountInterface createPlugin() {
            return new AccountInterface$$Impl();
        }
    }

    /**
     * Registered under chat_message_audio_msg_processor; returns AudioMessageProcessorImpl.
     * __uuid56 is first in messageProcessors.
     */
    public static class AudioMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AudioMessageProcessor createPlugin() {
            return new AudioMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_photo_browser_toMyself; returns PhotoBrowserToMyselfPluginImpl.
     */
    public static class PhotoBrowserToMyselfPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoBrowserToMyselfPlugin createPlugin() {
            return new PhotoBrowserToMyselfPluginImpl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_add_new_member_plugin; returns
     * AddNewMemberPluginConfigured. __uuid164 in __uuid93's list names it.
     */
    public static class AddNewMemberPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AddNewMemberPlugin createPlugin() {
            return new AddNewMemberPluginConfigured();
        }
    }

    /**
     * Registered under chat_session_customTabListLoader with PluginCacheType.CACHE; returns
     * SessionTabListLoaderImpl, which __uuid54 gives the presenter.
     */
    public static class SessionTabListLoaderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SessionTabListLoader createPlugin() {
            return new SessionTabListLoaderImpl();
        }
    }

    /**
     * Registered under module_webview; returns WebViewInterface$$Impl.
     */
    public static class WebViewInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public WebViewInterface createPlugin() {
            return new WebViewInterface$$Impl();
        }
    }

    /**
     * Registered under im_session_menu_nav_conversation_settings; returns
     * ConversationSettingsMenuItemConfig. It appears only in the group chat list, through
     * __uuid125.
     */
    public static class ConversationSettingsMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ConversationSettingsMenuItem createPlugin() {
            return new ConversationSettingsMenuItemConfig();
        }
    }

    /**
     * Registered under chat_group_announcement_banner_plugin; returns
     * GroupAnnouncementBannerPluginConfigured. It is reached through __uuid45 as
     * im_chat_container's topView.
     */
    public static class GroupAnnouncementBannerPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupAnnouncementBannerPlugin createPlugin() {
            return new GroupAnnouncementBannerPluginConfigured();
        }
    }

    /**
     * Registered under view; returns ViewConfigImpl.
     */
    public static class ViewPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ViewPlugin createPlugin() {
            return new ViewConfigImpl();
        }
    }

    /**
     * Factory keyed by JsBridgeServiceImpl under "exclusive_jsBridgeService_impl"
     * (ConfiguredJsBridgeService), named by the exclusiveSdk_openJsService config.
     */
    public static class JsBridgeServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public JsBridgeServiceImpl createPlugin() {
            return new ConfiguredJsBridgeService();
        }
    }

    /**
     * Registered under taurus_jsi_translate_source_manager; returns JsiTranslateSourceManagerImpl.
     * __uuid1 gives it to taurus_extension_source_container.
     */
    public static class JsiTranslateSourceManagerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public JsiTranslateSourceManager createPlugin() {
            return new JsiTranslateSourceManagerImpl();
        }
    }

    /**
     * Registered under im_chat_photo_browser_tangle; returns ConfigurableTangleMarkPlugin.
     */
    public static class TangleMarkPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TangleMarkPlugin createPlugin() {
            return new ConfigurableTangleMarkPlugin();
        }
    }

    /**
     * Registered under im_conversationSetting_search_plugin; returns SearchPluginConfigured. It is
     * named by __uuid83 (func slot) and __uuid172 (single func list).
     */
    public static class SearchPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SearchPlugin createPlugin() {
            return new SearchPluginConfigured();
        }
    }

    /**
     * Registered under im_chat_add_app_burn; returns ImChatAddAppBurnConfig. __uuid36 and __uuid43
     * put it last in both add-app lists.
     */
    public static class ImChatAddAppBurnPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImChatAddAppBurnPlugin createPlugin() {
            return new ImChatAddAppBurnConfig();
        }
    }

    /**
     * Registered under vpn_setting_menu; returns VpnSettingMenuWithConfig. __uuid7 is first in
     * setting_items.
     */
    public static class VpnSettingMenuFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public VpnSettingMenu createPlugin() {
            return new VpnSettingMenuWithConfig();
        }
    }

    /**
     * Registered under module_im; returns IMInterface$$Impl.
     */
    public static class IMInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public IMInterface createPlugin() {
            return new IMInterface$$Impl();
        }
    }

    /**
     * Registered under chat_message_text_msg_processor; returns TextMessageProcessorImpl. __uuid66
     * names it.
     */
    public static class TextMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TextMessageProcessor createPlugin() {
            return new TextMessageProcessorImpl();
        }
    }

    /**
     * Registered under ding_router_vpn_spi_extensions_container; returns
     * DingRouterVpnExtensionWithConfig. It is reached through __uuid6 as the vpn config's
     * vpn_service.
     */
    public static class DingRouterVpnExtensionFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DingRouterVpnExtension createPlugin() {
            return new DingRouterVpnExtensionWithConfig();
        }
    }

    /**
     * Registered under im_chat_menu_list; returns ChatMenuListConfig. __uuid49 and __uuid50 name
     * it, each with its own value list.
     */
    public static class ChatMenuListPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatMenuListPlugin createPlugin() {
            return new ChatMenuListConfig();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_disband_plugin; returns DisbandMenuPluginImpl.
     * No config entry names this id.
     */
    public static class DisbandMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DisbandMenuPlugin createPlugin() {
            return new DisbandMenuPluginImpl();
        }
    }

    /**
     * Registered under taurusLogService; returns TaurusLogService$$Impl. The open_logService
     * config entry names it.
     */
    public static class TaurusLogServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusLogService createPlugin() {
            return new TaurusLogService$$Impl();
        }
    }

    /**
     * Registered under taurusOpenDialogService; returns TaurusOpenDialogService$$Impl. The
     * open_dialogService config entry names it.
     */
    public static class TaurusOpenDialogServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusOpenDialogService createPlugin() {
            return new TaurusOpenDialogService$$Impl();
        }
    }

    /**
     * Registered under im_chat_menu_delete; returns ConfigurableDeleteMenuItem. __uuid128 in the
     * isBurnChat list names it.
     */
    public static class DeleteMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DeleteMenuItem createPlugin() {
            return new ConfigurableDeleteMenuItem();
        }
    }

    /**
     * Registered under chat_session_topStickyHeader; returns TopStickyHeaderImpl. It is reached
     * through __uuid20 as topStickHeader.
     */
    public static class TopStickyHeaderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TopStickyHeader createPlugin() {
            return new TopStickyHeaderImpl();
        }
    }

    /**
     * Registered under taurusOpenToastService; returns TaurusOpenToastService$$Impl. The
     * open_toastService config entry names it.
     */
    public static class TaurusOpenToastServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusOpenToastService createPlugin() {
            return new TaurusOpenToastService$$Impl();
        }
    }

    /**
     * Registered under chat_message_file_msg_processor; returns FileMessageProcessorImpl. __uuid57
     * names it.
     */
    public static class FileMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public FileMessageProcessor createPlugin() {
            return new FileMessageProcessorImpl();
        }
    }

    /**
     * Registered under h5_login_stub_action; returns H5LoginStubPluginConfig. It is reached
     * through __uuid5 as account_login's login_h5.
     */
    public static class H5LoginStubPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public H5LoginStubPlugin createPlugin() {
            return new H5LoginStubPluginConfig();
        }
    }

    /**
     * Registered under module_dingguardBundle_impl; returns DingguardRawConfigModule. The
     * module_dingguardBundle config entry names it.
     */
    public static class DingguardModuleImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DingguardModuleImpl createPlugin() {
            return new DingguardRawConfigModule();
        }
    }

    /**
     * Registered under im_chat_add_app_album; returns ImChatAddAppAlbumConfig. __uuid30 and
     * __uuid37 put it first in both add-app lists.
     */
    public static class ImChatAddAppAlbumPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImChatAddAppAlbumPlugin createPlugin() {
            return new ImChatAddAppAlbumConfig();
        }
    }

    /**
     * Registered under chat_message_merge_forward_msg_processor; returns
     * MergeForwardMessageProcessorImpl. __uuid61 names it.
     */
    public static class MergeForwardMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MergeForwardMessageProcessor createPlugin() {
            return new MergeForwardMessageProcessorImpl();
        }
    }

    /**
     * Registered under module_doc; returns WEDocInterface$$Impl.
     */
    public static class WEDocInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public WEDocInterface createPlugin() {
            return new WEDocInterface$$Impl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_quitGroup_plugin; returns
     * TransmitQuitPluginConfigured. It is reached through __uuid161 from __uuid91.
     */
    public static class TransmitQuitPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TransmitQuitPlugin createPlugin() {
            return new TransmitQuitPluginConfigured();
        }
    }

    /**
     * Registered under chat_message_ding_msg_processor; returns DingMessageProcessorImpl. __uuid71
     * names it.
     */
    public static class DingMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DingMessageProcessor createPlugin() {
            return new DingMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_sticky_plugin; returns
     * StickyMenuPluginWithConfig. It is named by __uuid155 (group) and __uuid166 (single).
     */
    public static class StickyMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public StickyMenuPlugin createPlugin() {
            return new StickyMenuPluginWithConfig();
        }
    }

    /**
     * Registered under the dotted MedusaLanguage id; returns ConfigStoreQuaternary typed as
     * PluginMarkerTertiary.
     */
    public static class MedusaLanguageTertiaryFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PluginMarkerTertiary createPlugin() {
            return new ConfigStoreQuaternary();
        }
    }

    /**
     * Registered under chat_message_link_msg_processor; returns LinkMessageProcessorImpl. __uuid69
     * names it.
     */
    public static class LinkMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public LinkMessageProcessor createPlugin() {
            return new LinkMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_photo_browser_edit; returns PhotoEditMenuPluginWithConfig.
     */
    public static class PhotoEditMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoEditMenuPlugin createPlugin() {
            return new PhotoEditMenuPluginWithConfig();
        }
    }

    /**
     * Registered under chat_session_customSearchHeader; returns SearchHeaderPluginImpl. __uuid15
     * is first in the session home headers.
     */
    public static class SearchHeaderPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SearchHeaderPlugin createPlugin() {
            return new SearchHeaderPluginImpl();
        }
    }

    /**
     * Registered under dynamic_extensionpoint_config; returns ConfiguredOpenApiBridge. __uuid3 is
     * second in configExtension's value list.
     */
    public static class DynamicExtensionPointPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DynamicExtensionPointPlugin createPlugin() {
            return new ConfiguredOpenApiBridge();
        }
    }

    /**
     * Registered under im_chat_menu_delete_gb; returns ConfigurableTextChatMenuPlugin. __uuid139
     * names it.
     */
    public static class DeleteMenuFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DeleteMenu createPlugin() {
            return new ConfigurableTextChatMenuPlugin();
        }
    }

    /**
     * Registered under open_toastService; returns ToastService$$Impl, though the open_toastService
     * config entry names taurusOpenToastService.
     */
    public static class ToastServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ToastService createPlugin() {
            return new ToastService$$Impl();
        }
    }

    /**
     * Registered under im_chat_menu_copy_link; returns ConfigurableCopyLinkMenuItem.
     */
    public static class CopyLinkMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CopyLinkMenuItem createPlugin() {
            return new ConfigurableCopyLinkMenuItem();
        }
    }

    /**
     * Registered under json; returns JsonValueConfig.
     */
    public static class JsonSlotConfigFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public JsonSlotConfig createPlugin() {
            return new JsonValueConfig();
        }
    }

    /**
     * Registered under chat_message_reply_msg_processor; returns ReplyMessageProcessorImpl.
     * __uuid62 names it.
     */
    public static class ReplyMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ReplyMessageProcessor createPlugin() {
            return new ReplyMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_service_impl with PluginCacheType.CACHE; returns IMServiceImpl$$Impl.
     * The im_service config entry names it.
     */
    public static class IMServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public IMServiceImpl createPlugin() {
            return new IMServiceImpl$$Impl();
        }
    }

    /**
     * Registered under im_single_conversationSetting_menu_func_plugin; returns
     * SingleFuncMenuPluginConfigured. __uuid165, which __uuid94 refers to, names it.
     */
    public static class SingleFuncMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SingleFuncMenuPlugin createPlugin() {
            return new SingleFuncMenuPluginConfigured();
        }
    }

    /**
     * Registered under actionText; the diamond lets Java infer the type argument of
     * ActionTextConfigStore from the ActionTextPlugin return type.
     */
    public static class ActionTextPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ActionTextPlugin createPlugin() {
            return new ActionTextConfigStore<>();
        }
    }

    /**
     * Registered under chat_message_group_announcement_msg_processor; returns
     * GroupAnnouncementMessageProcessorImpl. __uuid59 names it.
     */
    public static class GroupAnnouncementMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupAnnouncementMessageProcessor createPlugin() {
            return new GroupAnnouncementMessageProcessorImpl();
        }
    }

    /**
     * Registered under chat_message_namecard_msg_processor; returns NameCardMessageProcessorImpl.
     * __uuid70 names it.
     */
    public static class NameCardMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public NameCardMessageProcessor createPlugin() {
            return new NameCardMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_menu_ding_gb; returns ConfigurableDingMenuPlugin. __uuid131 is
     * first in __uuid50's list.
     */
    public static class DingMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DingMenuPlugin createPlugin() {
            return new ConfigurableDingMenuPlugin();
        }
    }

    /**
     * Registered under taurus_oauth2_login_extension_point with PluginCacheType.CACHE; returns
     * Oauth2LoginExtensionPointImpl.
     */
    public static class Oauth2LoginExtensionPointFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public Oauth2LoginExtensionPoint createPlugin() {
            return new Oauth2LoginExtensionPointImpl();
        }
    }

    /**
     * Registered under chat_message_robot_markdown_msg_processor; returns
     * RobotMarkdownMessageProcessorImpl. __uuid74 names it.
     */
    public static class RobotMarkdownMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public RobotMarkdownMessageProcessor createPlugin() {
            return new RobotMarkdownMessageProcessorImpl();
        }
    }

    /**
     * Registered under vpn; returns VpnPluginImpl. The vpn config entry names it and passes
     * vpn_service.
     */
    public static class VpnPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public VpnPlugin createPlugin() {
            return new VpnPluginImpl();
        }
    }

    /**
     * Registered under face_verify_plugin with PluginCacheType.CACHE; returns
     * FaceVerifyPluginImpl.
     */
    public static class FaceVerifyPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public FaceVerifyPlugin createPlugin() {
            return new FaceVerifyPluginImpl();
        }
    }

    /**
     * Registered under im_chat_photo_browser_spaceFileOperation; returns
     * ConfigurableSpaceFileMenuPlugin.
     */
    public static class SpaceFileMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SpaceFileMenuPlugin createPlugin() {
            return new ConfigurableSpaceFileMenuPlugin();
        }
    }

    /**
     * Registered under exclusive_openapi_register; returns RawConfigPluginC. It is reached through
     * __uuid10 as openapi_manager's api registers.
     */
    public static class OpenApiRegistrarFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public OpenApiRegistrar createPlugin() {
            return new RawConfigPluginC();
        }
    }

    /**
     * Registered under module_featureSwitch; returns FeatureSwitchInterface$$Impl.
     */
    public static class FeatureSwitchInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public FeatureSwitchInterface createPlugin() {
            return new FeatureSwitchInterface$$Impl();
        }
    }

    /**
     * Registered under chat_session_customCommonHeader; returns SessionCommonHeaderPluginImpl.
     * __uuid17 is third in the session home headers.
     */
    public static class SessionCommonHeaderPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SessionCommonHeaderPlugin createPlugin() {
            return new SessionCommonHeaderPluginImpl();
        }
    }

    /**
     * Registered under im_chat_menu_conv_debug; returns ConversationDebugMenuConfig. __uuid130 and
     * __uuid148 put it last in both menu lists.
     */
    public static class ConversationDebugMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ConversationDebugMenuPlugin createPlugin() {
            return new ConversationDebugMenuConfig();
        }
    }

    /**
     * Registered under vipMonitorImpl; returns ConfiguredLogTrace. __uuid175 is second in
     * traceImplContainer.
     */
    public static class VipMonitorServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public VipMonitorServiceImpl createPlugin() {
            return new ConfiguredLogTrace();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_list_plugin; returns ValueSlotPlugin. All
     * fifteen entries __uuid84 to __uuid98 name this id.
     */
    public static class ConversationSettingListPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ConversationSettingListPlugin createPlugin() {
            return new ValueSlotPlugin();
        }
    }

    /**
     * Registered under module_im_impl; returns IMInterfaceImpl$$Impl.
     */
    public static class IMInterfaceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public IMInterfaceImpl createPlugin() {
            return new IMInterfaceImpl$$Impl();
        }
    }

    /**
     * Registered under im_chat_user_name_extension; returns ChatUserNamePluginConfig. It is
     * reached through __uuid48 as im_chat_msg_user_nick.
     */
    public static class ChatUserNamePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatUserNamePlugin createPlugin() {
            return new ChatUserNamePluginConfig();
        }
    }

    /**
     * Registered under im_chat_menu_resend_gb; returns ConfigurableShareChatMenuPlugin. __uuid141
     * names it.
     */
    public static class ResendChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ResendChatMenuPlugin createPlugin() {
            return new ConfigurableShareChatMenuPlugin();
        }
    }

    /**
     * Registered under im_chat_photo_browser_extract_img_text; returns
     * ImageTextExtractMenuPluginWithConfig.
     */
    public static class ImageTextExtractMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImageTextExtractMenuPlugin createPlugin() {
            return new ImageTextExtractMenuPluginWithConfig();
        }
    }

    /**
     * Registered under vipMonitorUTImpl; returns RawConfigNode. __uuid176 is third in
     * traceImplContainer.
     */
    public static class VipMonitorUTServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public VipMonitorUTServiceImpl createPlugin() {
            return new RawConfigNode();
        }
    }

    /**
     * Registered under bundle_extensions with PluginCacheType.CACHE; returns
     * BundleApplicationsExtension. The same-named config passes getApplications.
     */
    public static class BundleExtensionPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public BundleExtensionPlugin createPlugin() {
            return new BundleApplicationsExtension();
        }
    }

    /**
     * Registered under taurus_im_open_service_impl with PluginCacheType.CACHE; returns
     * IMOpenServiceImpl$$Impl. The taurus_im_open_service config entry names it.
     */
    public static class IMOpenServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public IMOpenServiceImpl createPlugin() {
            return new IMOpenServiceImpl$$Impl();
        }
    }

    /**
     * Registered under taurus_lock_extension_point with PluginCacheType.CACHE; returns
     * LockExtensionPointImpl typed as LockExtension.
     */
    public static class LockExtensionPointFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public LockExtension createPlugin() {
            return new LockExtensionPointImpl();
        }
    }

    /**
     * Registered under chat_session_bottomStickyHeader; returns BottomStickyHeaderImpl. It is
     * reached through __uuid21 as bottomStickHeader.
     */
    public static class BottomStickyHeaderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public BottomStickyHeader createPlugin() {
            return new BottomStickyHeaderImpl();
        }
    }

    /**
     * Registered under ep_chat_msg_menu_proxy; returns ChatMsgMenuProxyImpl.
     */
    public static class ChatMsgMenuProxyFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatMsgMenuProxy createPlugin() {
            return new ChatMsgMenuProxyImpl();
        }
    }

    /**
     * Registered under the dotted DynamicSoInfo id; returns ConfigStoreTertiary typed as
     * PluginMarkerSecondary.
     */
    public static class DynamicSoInfoTertiaryFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PluginMarkerSecondary createPlugin() {
            return new ConfigStoreTertiary();
        }
    }

    /**
     * Registered under disk_preview_extension_container; returns
     * DiskPreviewExtensionContainerImpl.
     */
    public static class DiskPreviewExtensionContainerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DiskPreviewExtensionContainer createPlugin() {
            return new DiskPreviewExtensionContainerImpl();
        }
    }

    /**
     * Registered under im_chat_menu_reply; returns ConfigurableReplyMenuItem.
     */
    public static class ReplyMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ReplyMenuItem createPlugin() {
            return new ConfigurableReplyMenuItem();
        }
    }

    /**
     * Registered under module_userEngine; returns UserEngineInterface$$Impl.
     */
    public static class UserEngineInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public UserEngineInterface createPlugin() {
            return new UserEngineInterface$$Impl();
        }
    }

    /**
     * Registered under chat_message_robot_actioncard_msg_processor; returns
     * RobotActionCardMessageProcessorImpl. __uuid75 names it.
     */
    public static class RobotActionCardMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public RobotActionCardMessageProcessor createPlugin() {
            return new RobotActionCardMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_menu_message_to_schedule; returns
     * ConfigurableMessageScheduleMenuPlugin. __uuid146 names it.
     */
    public static class MessageScheduleMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MessageScheduleMenuPlugin createPlugin() {
            return new ConfigurableMessageScheduleMenuPlugin();
        }
    }

    /**
     * Registered under taurus_lock_action_group_extension_point; returns
     * LockActionGroupExtensionPointImpl.
     */
    public static class LockActionGroupExtensionPointFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public LockActionGroupExtensionPoint createPlugin() {
            return new LockActionGroupExtensionPointImpl();
        }
    }

    /**
     * Registered under chat_session_stickyHeaderInHeaders; returns StickyHeaderInHeadersImpl. It
     * is reached through __uuid22.
     */
    public static class StickyHeaderInHeadersFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public StickyHeaderInHeaders createPlugin() {
            return new StickyHeaderInHeadersImpl();
        }
    }

    /**
     * Registered under im_chat_add_app_camera; returns ImChatAddAppCameraConfig. __uuid31 and
     * __uuid38 put it second in both add-app lists.
     */
    public static class ImChatAddAppCameraPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImChatAddAppCameraPlugin createPlugin() {
            return new ImChatAddAppCameraConfig();
        }
    }

    /**
     * Registered under im_chat_menu_save_space_gb; returns ConfigurableSaveSpaceMenuPlugin.
     * __uuid136 names it.
     */
    public static class SaveSpaceMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SaveSpaceMenuPlugin createPlugin() {
            return new ConfigurableSaveSpaceMenuPlugin();
        }
    }

    /**
     * Registered under exclusive_taurusNativeService_factory; returns RawConfigCalendarView. It is
     * reached through __uuid8 as getServiceFactory.
     */
    public static class TaurusNativeServiceFactoryFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusNativeServiceFactory createPlugin() {
            return new RawConfigCalendarView();
        }
    }

    /**
     * Registered under im_video_conf_chat_app_model_plugin; returns VideoConfRawChatPlugin.
     */
    public static class VideoConfChatPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public VideoConfChatPlugin createPlugin() {
            return new VideoConfRawChatPlugin();
        }
    }

    /**
     * Registered under chat_text_message_preSend_plugin; returns ConfigurablePlugin. It is reached
     * through __uuid110 in im_chat_page_container.
     */
    public static class TextMessagePreSendCheckPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TextMessagePreSendCheckPlugin createPlugin() {
            return new ConfigurablePlugin();
        }
    }

    /**
     * Registered under im_conversationSetting_announce_plugin; returns AnnouncePluginConfigured.
     * __uuid81 is first in the func slot.
     */
    public static class AnnouncePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AnnouncePlugin createPlugin() {
            return new AnnouncePluginConfigured();
        }
    }

    /**
     * Registered under im_chat_menu_resend; returns ConfigurableResendMenuItem.
     */
    public static class ResendMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ResendMenuItem createPlugin() {
            return new ConfigurableResendMenuItem();
        }
    }

    /**
     * Registered under im_education_chat_app_model_plugin; returns ConfiguredEduChatPlugin.
     */
    public static class EduGroupChatAppPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public EduGroupChatAppPlugin createPlugin() {
            return new ConfiguredEduChatPlugin();
        }
    }

    /**
     * Registered under im_chat_menu_more_gb; returns ConfigurableCardChatMenuPlugin. __uuid142
     * names it.
     */
    public static class MultiSelectChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MultiSelectChatMenuPlugin createPlugin() {
            return new ConfigurableCardChatMenuPlugin();
        }
    }

    /**
     * Registered under chat_message_geo_msg_processor; returns GeoMessageProcessorImpl. __uuid58
     * names it.
     */
    public static class GeoMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GeoMessageProcessor createPlugin() {
            return new GeoMessageProcessorImpl();
        }
    }

    /**
     * Registered under utTraceImpl; returns ConfiguredUtTraceImpl. __uuid4 is first in
     * traceImplContainer.
     */
    public static class UtTraceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public UtTraceImpl createPlugin() {
            return new ConfiguredUtTraceImpl();
        }
    }

    /**
     * Registered under chat_top_banner_plugin; returns ChatTopBannerPluginConfig. It is reached
     * through __uuid46 as topBanner.
     */
    public static class ChatTopBannerPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatTopBannerPlugin createPlugin() {
            return new ChatTopBannerPluginConfig();
        }
    }

    /**
     * Registered under chat_message_call_result_msg_processor; returns
     * CallResultMessageProcessorImpl. __uuid73 names it.
     */
    public static class CallResultMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CallResultMessageProcessor createPlugin() {
            return new CallResultMessageProcessorImpl();
        }
    }

    /**
     * Registered under chat_message_image_msg_processor; returns ImageMessageProcessorImpl.
     * __uuid60 names it.
     */
    public static class ImageMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImageMessageProcessor createPlugin() {
            return new ImageMessageProcessorImpl();
        }
    }

    /**
     * Registered under chat_pic_preview_intercept_plugin; returns
     * ConfigurablePhotoPreviewInterceptPlugin. It is reached through __uuid111.
     */
    public static class PhotoPreviewInterceptPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoPreviewInterceptPlugin createPlugin() {
            return new ConfigurablePhotoPreviewInterceptPlugin();
        }
    }

    /**
     * Registered under im_chat_photo_browser_favorite; returns FavoriteMenuPluginWithConfig.
     */
    public static class FavoriteMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public FavoriteMenuPlugin createPlugin() {
            return new FavoriteMenuPluginWithConfig();
        }
    }

    /**
     * Registered under module_lightapp; returns LightAppRuntimeReverseInterface$$Impl.
     */
    public static class LightAppRuntimeReverseInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public LightAppRuntimeReverseInterface createPlugin() {
            return new LightAppRuntimeReverseInterface$$Impl();
        }
    }

    /**
     * Registered under module_alipayAccount; returns AlipayAccountInterface$$Impl.
     */
    public static class AlipayAccountInterfaceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AlipayAccountInterface createPlugin() {
            return new AlipayAccountInterface$$Impl();
        }
    }

    /**
     * Registered under exclusive_nativeServiceMgr_impl with PluginCacheType.CACHE; returns
     * ConfiguredNativeServiceManager.
     */
    public static class NativeServiceManagerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public NativeServiceManager createPlugin() {
            return new ConfiguredNativeServiceManager();
        }
    }

    /**
     * Registered under chat_session_customMsgWindowHeader; returns MsgWindowHeaderPluginImpl.
     * __uuid16 is second in the session home headers.
     */
    public static class MsgWindowHeaderPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MsgWindowHeaderPlugin createPlugin() {
            return new MsgWindowHeaderPluginImpl();
        }
    }

    /**
     * Registered under contact_simple_config; returns ContactSimpleConfigImpl, whose isEmpty is
     * always true.
     */
    public static class ContactSimpleConfigFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ContactSimpleConfig createPlugin() {
            return new ContactSimpleConfigImpl();
        }
    }

    /**
     * Registered under chat_message_oa_msg_processor; returns OaMessageProcessorImpl. __uuid76 is
     * last in messageProcessors.
     */
    public static class OaMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public OaMessageProcessor createPlugin() {
            return new OaMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_unread_click; returns ChatUnreadClickPluginConfig. __uuid44 is
     * first in the unread slot.
     */
    public static class ChatUnreadClickPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatUnreadClickPlugin createPlugin() {
            return new ChatUnreadClickPluginConfig();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_mute_plugin; returns MuteMenuPluginWithConfig.
     * It is named by __uuid156 (group) and __uuid167 (single).
     */
    public static class MuteMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MuteMenuPlugin createPlugin() {
            return new MuteMenuPluginWithConfig();
        }
    }

    /**
     * Registered under im_chat_menu_copy_link_gb; returns ImChatMenuPluginRawConfig. __uuid133
     * names it.
     */
    public static class CopyLinkMenuFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CopyLinkMenu createPlugin() {
            return new ImChatMenuPluginRawConfig();
        }
    }

    /**
     * Registered under im_chat_complaint_plugin; returns ComplaintMenuPluginConfigured. It is
     * named by __uuid159 (group) and __uuid169 (single).
     */
    public static class ComplaintMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ComplaintMenuPlugin createPlugin() {
            return new ComplaintMenuPluginConfigured();
        }
    }

    /**
     * Registered under open_permissionService; returns PermissionService$$Impl, though that config
     * entry names taurusPermissionServiceImpl.
     */
    public static class PermissionServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PermissionService createPlugin() {
            return new PermissionService$$Impl();
        }
    }

    /**
     * Registered under module_lightapp_impl; returns LightAppRuntimeReverseInterfaceImpl$$Impl.
     */
    public static class LightAppRuntimeReverseInterfaceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public LightAppRuntimeReverseInterfaceImpl createPlugin() {
            return new LightAppRuntimeReverseInterfaceImpl$$Impl();
        }
    }

    /**
     * Registered under taurus_bundle_monitor; returns RawConfigPluginA. It is reached through
     * __uuid9 as monitor_manager's monitor.
     */
    public static class BundleMonitorReporterFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public BundleMonitorReporter createPlugin() {
            return new RawConfigPluginA();
        }
    }

    /**
     * Registered under taurus_map_plugin; returns MapPluginImpl typed as TaurusMapPlugin.
     */
    public static class MapPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusMapPlugin createPlugin() {
            return new MapPluginImpl();
        }
    }

    /**
     * Registered under module_dingsecretBundle_impl; returns DingSecretBundleWithConfig. The
     * module_dingsecretBundle config entry names it.
     */
    public static class DingSecretBundleFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DingSecretBundle createPlugin() {
            return new DingSecretBundleWithConfig();
        }
    }

    /**
     * Registered under openapi_native_service_impl; returns OpenApiNativeServiceImpl$$Impl. The
     * open_nativeApiService config entry names it.
     */
    public static class OpenApiNativeServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public OpenApiNativeServiceImpl createPlugin() {
            return new OpenApiNativeServiceImpl$$Impl();
        }
    }

    /**
     * Registered under chat_message_space_file_msg_processor; returns
     * SpaceFileMessageProcessorImpl. __uuid63 names it.
     */
    public static class SpaceFileMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SpaceFileMessageProcessor createPlugin() {
            return new SpaceFileMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_add_app_file; returns ImChatAddAppFileConfig. The add-app lists use
     * the file action sheet id instead.
     */
    public static class ImChatAddAppFilePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImChatAddAppFilePlugin createPlugin() {
            return new ImChatAddAppFileConfig();
        }
    }

    /**
     * Registered under chat_message_interactivecard_msg_processor; returns
     * InteractiveCardMessageProcessorImpl. __uuid72 names it.
     */
    public static class InteractiveCardMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public InteractiveCardMessageProcessor createPlugin() {
            return new InteractiveCardMessageProcessorImpl();
        }
    }

    /**
     * Registered under im_chat_cloud_doc_file_action_sheet; returns ImChatAddAppPluginConfig.
     * __uuid33 and __uuid40 put it fourth in both add-app lists.
     */
    public static class CloudDocFileActionSheetFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CloudDocFileActionSheet createPlugin() {
            return new ImChatAddAppPluginConfig();
        }
    }

    /**
     * Registered under im_chat_photo_browser_saveToDingDrive with SaveToDingDrivePlugin as the
     * class key; returns ConfigurableSaveToDingDrivePlugin.
     */
    public static class PhotoBrowserSaveToDingDrivePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SaveToDingDrivePlugin createPlugin() {
            return new ConfigurableSaveToDingDrivePlugin();
        }
    }

    /**
     * Registered under im_chat_menu_debug_gb; returns ConfigurableDebugMenuPlugin. It is named by
     * __uuid129 (isBurnChat list) and __uuid143 (__uuid50).
     */
    public static class DebugMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DebugMenuPlugin createPlugin() {
            return new ConfigurableDebugMenuPlugin();
        }
    }

    /**
     * Registered under im_combined_msg_sender_profile_plugin; returns
     * CombinedMsgSenderProfilePluginConfig. __uuid106 is second in the unread slot.
     */
    public static class CombinedMsgSenderProfilePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CombinedMsgSenderProfilePlugin createPlugin() {
            return new CombinedMsgSenderProfilePluginConfig();
        }
    }

    /**
     * Registered under moduleMedusa with one parameter, value; returns ModuleMedusaConfigStore.
     */
    public static class ModuleMedusaPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ModuleMedusaPlugin createPlugin() {
            return new ModuleMedusaConfigStore();
        }
    }

    /**
     * Registered under open_threadService; returns ThreadService$$Impl, though that config entry
     * names taurusOpenThreadService.
     */
    public static class ThreadServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ThreadService createPlugin() {
            return new ThreadService$$Impl();
        }
    }

    /**
     * Registered under im_chat_menu_debug_card; returns ConfigurableDebugCardMenuPlugin. __uuid144
     * names it.
     */
    public static class DebugCardMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DebugCardMenuPlugin createPlugin() {
            return new ConfigurableDebugCardMenuPlugin();
        }
    }

    /**
     * Registered under AMapPluginImpl; returns AMapConfigurablePlugin, the object the
     * taurus_map_plugin config leads to.
     */
    public static class AMapPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AMapPlugin createPlugin() {
            return new AMapConfigurablePlugin();
        }
    }

    /**
     * Registered under chat_session_customSessionTabHeader; returns SessionTabHeaderPluginImpl.
     * __uuid19 is last in the session home headers.
     */
    public static class SessionTabHeaderPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SessionTabHeaderPlugin createPlugin() {
            return new SessionTabHeaderPluginImpl();
        }
    }

    /**
     * Registered under configExtension; returns ConfigExtensionImpl. The same-named config passes
     * a two-item value list.
     */
    public static class ConfigExtensionFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ConfigExtension createPlugin() {
            return new ConfigExtensionImpl();
        }
    }

    /**
     * Registered under com.azimuthangle.bundle.MainBundle; returns AzimuthBundleConfig.
     * bundle_extensions points at it.
     */
    public static class AzimuthBundleFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AzimuthBundle createPlugin() {
            return new AzimuthBundleConfig();
        }
    }

    /**
     * Registered under im_chat_add_app_file_action_sheet with AddAppFileActionSheet as the class
     * key; returns ImChatAddAppMenuConfig. __uuid32 and __uuid39 name it.
     */
    public static class ImChatAddAppFileActionSheetFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AddAppFileActionSheet createPlugin() {
            return new ImChatAddAppMenuConfig();
        }
    }

    /**
     * Registered under json_home_setting_menu; returns JsonHomeSettingMenu.
     */
    public static class JsonSettingMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public JsonSettingMenuPlugin createPlugin() {
            return new JsonHomeSettingMenu();
        }
    }

    /**
     * Registered under chat_session_customSessionListLoader; returns CustomSessionListLoaderImpl,
     * which __uuid55 gives the presenter as sessionListLoader.
     */
    public static class CustomSessionListLoaderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CustomSessionListLoader createPlugin() {
            return new CustomSessionListLoaderImpl();
        }
    }

    /**
     * Registered under chat_message_watermark_plugin; returns WatermarkPluginImpl. It is reached
     * through __uuid79 and __uuid105.
     */
    public static class WatermarkPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public WatermarkPlugin createPlugin() {
            return new WatermarkPluginImpl();
        }
    }

    /**
     * Registered under photo_preview_pic_save_plugin; returns
     * ConfigurablePhotoPreviewPicSavePlugin. It is reached through __uuid101 as pictureSave.
     */
    public static class PhotoPreviewPicSavePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoPreviewPicSavePlugin createPlugin() {
            return new ConfigurablePhotoPreviewPicSavePlugin();
        }
    }

    /**
     * Registered under native_open_api_auth_handler; returns RawConfigPluginB. It is reached
     * through __uuid13 from native_auth_container.
     */
    public static class NativeApiAuthHandlerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public NativeApiAuthHandler createPlugin() {
            return new RawConfigPluginB();
        }
    }

    /**
     * Registered under im_chat_app_model_plugin with PluginProvider as the class key; returns
     * PluginWithRawConfig.
     */
    public static class PluginProviderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PluginProvider createPlugin() {
            return new PluginWithRawConfig();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_groupQrCode_plugin; returns
     * GroupQrCodePluginConfigured. __uuid152 names it.
     */
    public static class GroupQrCodePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupQrCodePlugin createPlugin() {
            return new GroupQrCodePluginConfigured();
        }
    }

    /**
     * Registered under im_chat_photo_browser_delete; returns DeleteMenuPluginImpl typed as
     * DeleteMenuPlugin2.
     */
    public static class DeleteMenuPlugin2Factory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DeleteMenuPlugin2 createPlugin() {
            return new DeleteMenuPluginImpl();
        }
    }

    /**
     * Registered under im_session_menu_stick_on_top; returns StickOnTopMenuSlot. __uuid115, 118,
     * 120 and 123 put it first in four long-click lists, but not in the burn chat list __uuid24.
     */
    public static class StickOnTopMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public StickOnTopMenuItem createPlugin() {
            return new StickOnTopMenuSlot();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_ownerManage_plugin; returns
     * QuitPluginHostConfigured. It is reached through __uuid149, the first group menu item.
     */
    public static class QuitPluginHostFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public QuitPluginHost createPlugin() {
            return new QuitPluginHostConfigured();
        }
    }

    /**
     * Registered under im_session_menu_move; returns MoveMenuItemConfig. It is named by __uuid114,
     * 117, 122 and 126, so it is absent only from the sub conversation list __uuid26.
     */
    public static class MoveMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MoveMenuItem createPlugin() {
            return new MoveMenuItemConfig();
        }
    }

    /**
     * Registered under im_chat_navigator_plugin; returns GroupMemberNavigatorPluginImpl. It is
     * reached through __uuid109 as im_chat_navigator_slot.
     */
    public static class GroupMemberNavigatorPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupMemberNavigatorPlugin createPlugin() {
            return new GroupMemberNavigatorPluginImpl();
        }
    }

    /**
     * Registered under im_chat_photo_browser_cloudPrint; returns CloudPrintMenuPluginImpl.
     */
    public static class CloudPrintMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CloudPrintMenuPlugin createPlugin() {
            return new CloudPrintMenuPluginImpl();
        }
    }

    /**
     * Registered under taurusPermissionServiceImpl; returns TaurusOpenPermissionService$$Impl. The
     * open_permissionService config entry names it.
     */
    public static class TaurusOpenPermissionServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusOpenPermissionService createPlugin() {
            return new TaurusOpenPermissionService$$Impl();
        }
    }

    /**
     * Registered under im_chat_photo_browser_toContact; returns SpaceForwardMenuPluginWithConfig.
     */
    public static class SpaceForwardMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SpaceForwardMenuPlugin createPlugin() {
            return new SpaceForwardMenuPluginWithConfig();
        }
    }

    /**
     * Registered under im_chat_photo_browser_navigate; returns FindInChatMenuPluginWithConfig.
     */
    public static class FindInChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public FindInChatMenuPlugin createPlugin() {
            return new FindInChatMenuPluginWithConfig();
        }
    }

    /**
     * Registered under chat_session_list_empty_view_plugin; returns
     * SessionListEmptyViewPluginImpl. It is reached through __uuid29.
     */
    public static class SessionListEmptyViewPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SessionListEmptyViewPlugin createPlugin() {
            return new SessionListEmptyViewPluginImpl();
        }
    }

    /**
     * Registered under chat_message_video_msg_processor; returns VideoMessageProcessorImpl.
     * __uuid67 names it.
     */
    public static class VideoMessageProcessorFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public VideoMessageProcessor createPlugin() {
            return new VideoMessageProcessorImpl();
        }
    }

    /**
     * Registered under taurus_external_disk_service_impl; returns ExternalDiskService$$Impl. The
     * taurus_disk_service config entry names it.
     */
    public static class ExternalDiskServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ExternalDiskService createPlugin() {
            return new ExternalDiskService$$Impl();
        }
    }

    /**
     * Registered under actionView; the diamond infers ActionViewConfigStore's type argument from
     * the ActionViewPlugin return type.
     */
    public static class ActionViewPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ActionViewPlugin createPlugin() {
            return new ActionViewConfigStore<>();
        }
    }

    /**
     * Registered under im_service_wrapper; returns IMServiceOpenWrapper$$Impl.
     */
    public static class IMServiceOpenWrapperFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public IMServiceOpenWrapper createPlugin() {
            return new IMServiceOpenWrapper$$Impl();
        }
    }

    /**
     * Registered under holmesTraceForUTImpl; returns RawConfigHolder2. __uuid178 is last in
     * traceImplContainer.
     */
    public static class HolmesTraceForUTImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public HolmesTraceForUTImpl createPlugin() {
            return new RawConfigHolder2();
        }
    }

    /**
     * Registered under taurus_open_api_js_bridge; returns RawConfigOpenApiBridge. __uuid11 is
     * second in openapi_manager's bridges.
     */
    public static class OpenApiJsBridgeFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public OpenApiJsBridge createPlugin() {
            return new RawConfigOpenApiBridge();
        }
    }

    /**
     * Registered under chat_custom_file_message_builder with PluginCacheType.CACHE; returns
     * CustomFileMessageBuilderImpl. It is reached through __uuid80.
     */
    public static class CustomFileMessageBuilderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CustomFileMessageBuilder createPlugin() {
            return new CustomFileMessageBuilderImpl();
        }
    }

    /**
     * Registered under im_chat_add_app_external; returns ImChatAddAppExternalConfig. __uuid34 and
     * __uuid41 put it fifth in both add-app lists.
     */
    public static class ImChatAddAppExternalPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ImChatAddAppExternalPlugin createPlugin() {
            return new ImChatAddAppExternalConfig();
        }
    }

    /**
     * Registered under im_chat_receive_auto_translate_audio_to_text_plugin; returns
     * AudioToTextPluginConfigured. It is named by __uuid158 and __uuid168.
     */
    public static class AudioToTextPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AudioToTextPlugin createPlugin() {
            return new AudioToTextPluginConfigured();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_user_profile_plugin; returns
     * UserProfilePluginConfigured. __uuid163 is first in __uuid93's list.
     */
    public static class UserProfilePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public UserProfilePlugin createPlugin() {
            return new UserProfilePluginConfigured();
        }
    }

    /**
     * Registered under open_nativeApiService; returns NativeApiService$$Impl, though that config
     * entry names openapi_native_service_impl.
     */
    public static class NativeApiServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public NativeApiService createPlugin() {
            return new NativeApiService$$Impl();
        }
    }

    /**
     * Registered under im_chat_taurus_photo_browser_save; returns
     * ConfigurablePhotoBrowserSavePlugin. __uuid104 is second in low_frequency menus.
     */
    public static class PhotoBrowserSavePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoBrowserSavePlugin createPlugin() {
            return new ConfigurablePhotoBrowserSavePlugin();
        }
    }

    /**
     * Registered under im_session_menu_clean_burn_chat_history; returns
     * CleanBurnHistoryMenuItemConfig. __uuid112 is first in the isBurnChat list __uuid24.
     */
    public static class CleanBurnHistoryMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CleanBurnHistoryMenuItem createPlugin() {
            return new CleanBurnHistoryMenuItemConfig();
        }
    }

    /**
     * Registered under exclusive_nativeService_manager; returns NativeOpenServiceManager$$Impl.
     */
    public static class NativeOpenServiceManagerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public NativeOpenServiceManager createPlugin() {
            return new NativeOpenServiceManager$$Impl();
        }
    }

    /**
     * Registered under im_session_vo_interceptor_plugin with PluginCacheType.CACHE; returns
     * SessionVoInterceptorPluginImpl. It is reached through __uuid107.
     */
    public static class SessionVoInterceptorPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SessionVoInterceptorPlugin createPlugin() {
            return new SessionVoInterceptorPluginImpl();
        }
    }

    /**
     * Registered under dingtalk_openapi_native_bridge; returns ConfiguredNativeOpenApiBridge.
     * __uuid2 is first in openapi_manager's bridges.
     */
    public static class NativeOpenApiBridgeFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public NativeOpenApiBridge createPlugin() {
            return new ConfiguredNativeOpenApiBridge();
        }
    }

    /**
     * Registered under exclusiveSdk_openJsService; returns ExtensionJsBridgeService$$Impl.
     */
    public static class ExtensionJsBridgeServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ExtensionJsBridgeService createPlugin() {
            return new ExtensionJsBridgeService$$Impl();
        }
    }

    /**
     * Registered under dso; returns ConfigStoreDefault typed as ConfigCarrier.
     */
    public static class ConfigCarrierFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ConfigCarrier createPlugin() {
            return new ConfigStoreDefault();
        }
    }

    /**
     * Registered under im_chat_photo_browser_email; returns EmailMenuPluginWithConfig.
     */
    public static class EmailMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public EmailMenuPlugin createPlugin() {
            return new EmailMenuPluginWithConfig();
        }
    }

    /**
     * Registered under exclusiveSdk_lifecycle_manager; returns ExtensionLifecycleContainer$$Impl.
     */
    public static class ExtensionLifecycleContainerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ExtensionLifecycleContainer createPlugin() {
            return new ExtensionLifecycleContainer$$Impl();
        }
    }

    /**
     * Registered under im_session_menu_fold_func_account; returns FoldFuncAccountMenuItemConfig.
     */
    public static class FoldFuncAccountMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public FoldFuncAccountMenuItem createPlugin() {
            return new FoldFuncAccountMenuItemConfig();
        }
    }

    /**
     * Registered under taurus_api_manager_initializer; returns RawConfigPluginD. It is reached
     * through __uuid12 as openapi_get_manger_initializer.
     */
    public static class TaurusApiManagerInitializerFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusApiManagerInitializer createPlugin() {
            return new RawConfigPluginD();
        }
    }

    /**
     * Registered under im_chat_photo_browser_forward; returns ForwardMenuPluginWithConfig. It is
     * reached through __uuid102 as high_frequency's menus.
     */
    public static class ForwardMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ForwardMenuPlugin createPlugin() {
            return new ForwardMenuPluginWithConfig();
        }
    }

    /**
     * Registered under im_chat_photo_browser_qrScan; returns ConfigurableQrScanMenuPlugin.
     * __uuid103 is first in low_frequency menus.
     */
    public static class QrScanMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public QrScanMenuPlugin createPlugin() {
            return new ConfigurableQrScanMenuPlugin();
        }
    }

    /**
     * Registered under chat_title_setting_menu; returns ChatTitleSettingMenuPluginImpl. __uuid78
     * is second in the title menu slot.
     */
    public static class ChatTitleSettingMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatTitleSettingMenuPlugin createPlugin() {
            return new ChatTitleSettingMenuPluginImpl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_groupType_plugin; returns
     * GroupTypePluginConfigured. __uuid153 names it.
     */
    public static class GroupTypePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupTypePlugin createPlugin() {
            return new GroupTypePluginConfigured();
        }
    }

    /**
     * Registered under tLogMeetingImpl; returns RawConfigHolder3. __uuid179 is last in logImpls.
     */
    public static class MeetingLogProviderFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MeetingLogProvider createPlugin() {
            return new RawConfigHolder3();
        }
    }

    /**
     * Registered under taurusOpenThreadService; returns TaurusOpenThreadService$$Impl. The
     * open_threadService config entry names it.
     */
    public static class TaurusOpenThreadServiceFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TaurusOpenThreadService createPlugin() {
            return new TaurusOpenThreadService$$Impl();
        }
    }

    /**
     * Registered under h5_login_json_action; returns TaurusJsonPlugin.
     */
    public static class H5LoginJsonPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public H5LoginJsonPlugin createPlugin() {
            return new TaurusJsonPlugin();
        }
    }

    /**
     * Registered under chat_sessionlist_watermark_plugin; returns WatermarkPlugin2Impl. It is
     * reached through __uuid23 as session_list_watermark_slot.
     */
    public static class WatermarkPlugin2Factory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public WatermarkPlugin2 createPlugin() {
            return new WatermarkPlugin2Impl();
        }
    }

    /**
     * Registered under chat_title_tel_menu; returns ChatTitleTelMenuPluginImpl. __uuid77 is first
     * in the title menu slot.
     */
    public static class ChatTitleTelMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatTitleTelMenuPlugin createPlugin() {
            return new ChatTitleTelMenuPluginImpl();
        }
    }

    /**
     * Registered under azimuth_angle_jsbridge; returns AzimuthAngleConfigPlugin. It is reached as
     * exclusiveSdk_jsBridge_manager's jsBridge.
     */
    public static class AzimuthAnglePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AzimuthAnglePlugin createPlugin() {
            return new AzimuthAngleConfigPlugin();
        }
    }

    /**
     * Registered under im_chat_menu_more; returns ConfigurableMoreMenuItem.
     */
    public static class MoreMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public MoreMenuItem createPlugin() {
            return new ConfigurableMoreMenuItem();
        }
    }

    /**
     * Registered under im_chat_photo_preview_trace_plugin; returns
     * ConfigurablePhotoPreviewTracePlugin.
     */
    public static class PhotoPreviewTracePluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public PhotoPreviewTracePlugin createPlugin() {
            return new ConfigurablePhotoPreviewTracePlugin();
        }
    }

    /**
     * Registered under tLogImpl; returns TLogServiceImplImpl. __uuid14 is first in logImpls.
     */
    public static class TLogServiceImplFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public TLogServiceImpl createPlugin() {
            return new TLogServiceImplImpl();
        }
    }

    /**
     * Registered under im_chat_msg_menu_shield; returns ConfigurableDeleteChatMenuPlugin.
     * __uuid145 names it.
     */
    public static class ShieldChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ShieldChatMenuPlugin createPlugin() {
            return new ConfigurableDeleteChatMenuPlugin();
        }
    }

    /**
     * Registered under ep_chat_menu_proxy; returns ChatMenuProxyImpl.
     */
    public static class ChatMenuProxyFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ChatMenuProxy createPlugin() {
            return new ChatMenuProxyImpl();
        }
    }

    /**
     * Registered under im_chat_menu_copy; returns ConfigurableCopyMenuItem.
     */
    public static class CopyMenuItemFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public CopyMenuItem createPlugin() {
            return new ConfigurableCopyMenuItem();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_search_plugin; returns
     * SearchMenuPluginWithConfig. No config entry names this id.
     */
    public static class SearchMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public SearchMenuPlugin createPlugin() {
            return new SearchMenuPluginWithConfig();
        }
    }

    /**
     * Registered under appMedusa with parameters dataSource and defaultLanguage; returns
     * AppMedusaConfigStore.
     */
    public static class AppMedusaPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public AppMedusaPlugin createPlugin() {
            return new AppMedusaConfigStore();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_robot_plugin; returns
     * GroupRobotMenuPluginConfigured. It is reached through __uuid150 from __uuid85.
     */
    public static class GroupRobotMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public GroupRobotMenuPlugin createPlugin() {
            return new GroupRobotMenuPluginConfigured();
        }
    }

    /**
     * Registered under dependentView with the depend parameter; returns DependentViewConfigImpl.
     */
    public static class DependentViewPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DependentViewPlugin createPlugin() {
            return new DependentViewConfigImpl();
        }
    }

    /**
     * Registered under im_chat_botom_menu_delete with DeleteMenuPlugin as the class key; returns
     * DeleteChatMenuPluginImpl.
     */
    public static class DeleteChatMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public DeleteMenuPlugin createPlugin() {
            return new DeleteChatMenuPluginImpl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_clear_plugin_v2; returns ClearMenuPluginV2Impl.
     */
    public static class ClearMenuPluginV2Factory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ClearMenuPluginV2 createPlugin() {
            return new ClearMenuPluginV2Impl();
        }
    }

    /**
     * Registered under im_conversationSetting_menu_clear_plugin; returns ClearMenuPluginImpl.
     */
    public static class ClearMenuPluginFactory implements PluginFactory {

        @Override
        public Object create() {
            return createPlugin();
        }

        public ClearMenuPlugin createPlugin() {
            return new ClearMenuPluginImpl();
        }
    }

}
