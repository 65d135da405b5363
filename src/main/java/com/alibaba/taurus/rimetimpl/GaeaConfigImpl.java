/*
 * Resolves Gaea config lookups for strings and booleans. String lookups go to the app_config group
 * of ConfigService by key alone. Boolean lookups by GaeaConfigKey pass a table of fixed answers
 * and default-only keys, then drop to the string-keyed boolean form. That form applies its own
 * table of forced results, default overrides and default-only keys before it reads the tenant
 * boolean. Whenever a remote read is reached and no ConfigService is registered, the default held
 * at that point is returned.
 */
package com.alibaba.taurus.rimetimpl;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.taurus.config.ConfigService;

import taurus.ConfigHelper;
import taurus.TaurusSdk;

public class GaeaConfigImpl extends GaeaConfigInterface {

    @Override
    public String getStringValue(GaeaConfigKey cfg) {
        // The key's own default string is filled in here, and the next overload moves to the
        // string-keyed lookup.
        return getStringValue(cfg, cfg.getDefString());
    }

    @Override
    public String getStringValue(GaeaConfigKey cfg, String dft) {
        // The key's model value goes in the tenant slot, and its value in the key slot.
        return getStringValue(cfg.getModel().getValue(), cfg.getValue(), dft);
    }

    @Override
    public String getStringValue(String tenant, String key, String defValue, boolean isConstant) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // tenant and isConstant are not used. Only key selects the entry inside app_config,
            // and defValue is the service's fallback.
            return configService.readString("app_config", key, defValue);
        }
        return defValue;
    }

    @Override
    public boolean getBooleanValue(GaeaConfigKey cfg) {
        // A key with a null Boolean default counts as false.
        return getBooleanValue(cfg, cfg.getDefBoolean() != null && cfg.getDefBoolean());
    }

    @Override
    public boolean getBooleanValue(GaeaConfigKey cfg, boolean dft) {
        // Checks run top to bottom and the first match wins. The keys down to
        // FORWARD_APPEND_SUPPORT_AT return fixed values whatever dft is.
        if (cfg == GaeaConfigKey.IM_DUPLICATE_TEXT_COMBINE_ENABLE) {
            return true;
        }
        // 开关控制  隐藏内置模板入口
        if (cfg == GaeaConfigKey.MOBAN_PLUGIN_ENABLE_ANDROID) {
            return true;
        }
        // 开关控制   工具栏样式面板转为文档开关
        if (GaeaConfigKey.LONG_TEXT_TRANSFER_TO_DOC == cfg) {
            return true;
        }
        // 开关控制   群管理tab开关
        if (GaeaConfigKey.IM_GROUP_CATEGORY_SUPPORT_TABS == cfg) {
            return true;
        }
        // 开关控制   Android 会话预拉开关
        if (GaeaConfigKey.IM_CHAT_PRELOAD == cfg) {
            return true;
        }
        if (GaeaConfigKey.VOICE_TRANSLATE_OPT == cfg) {
            return true;
        }
        if (GaeaConfigKey.GROUP_ROLE2_NO_ORG_FEATURE_ENABLE == cfg) {
            // This key is forced off, unlike the forced-on keys around it, so dft has no effect on
            // it.
            return false;
        }
        if (GaeaConfigKey.FORWARD_APPEND_SUPPORT_AT == cfg) {
            return true;
        }
        if (GaeaConfigKey.SESSION_ITEM_TIME_DISPLAY_V2 == cfg) {
            // This key follows a separate app_config flag read through ConfigHelper, with the
            // string "true" passed as that flag's default, instead of following its own remote
            // value.
            return ConfigHelper.isConfigEnabled("app_config", "fix_top_conv_sort_bug", String.valueOf(true));
        }
        // 以下开关不读取远程配置，直接使用默认值
        if (cfg == GaeaConfigKey.USE_ROUND_RECT_AVATAR_ANDROID) {
            // From here to IM_TRANSLATE_VIEW_OPT, each matched key returns dft without any remote
            // read. When called through the one-argument overload, that is the key's own default.
            return dft;
        }
        if (cfg == GaeaConfigKey.IM_FILE_INTERCONNECT_ENABLE) {
            return dft;
        }
        // 是否开启角色2.0有组织架构 配置开关
        if (cfg == GaeaConfigKey.GROUP_ROLE2_WITH_ORG_FEATURE_ENABLE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.IM_MESSAGE_NOTIFICATION_ASYNC) {
            return dft;
        }
        // 开关控制  链接图片混合发送
        if (cfg == GaeaConfigKey.IM_MIX_TEXT_LINK_CARD) {
            return dft;
        }
        // 链接已读功能
        if (cfg == GaeaConfigKey.IM_MIX_TEXT_LINK_CARD_READ) {
            return dft;
        }
        //会话模板消息开关
        if (cfg == GaeaConfigKey.IM_CHAT_TEMPLATE_ENABLE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.IM_DISABLE_CUSTOM_UNREAD_COUNT) {
            return dft;
        }
        // 开关控制  角色2.0
        if (cfg == GaeaConfigKey.GROUP_ROLE_FEATURE_ENABLE) {
            return dft;
        }
        // 开关控制  IM红包消息已读聚合功能
        if (cfg == GaeaConfigKey.IM_RED_PACKET_MSG_COMBINE_ENABLE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.IM_EFFICIENT_WORK) {
            return dft;
        }
        if (cfg == GaeaConfigKey.IM_PERSON_STATUS_GUIDE_MESSAGE) {
            return dft;
        }
        // 开关控制  小消息视频红包显示
        if (cfg == GaeaConfigKey.IM_VIDEO_RED_PACKET) {
            return dft;
        }
        // 开关控制  替换Gif搜索
        if (cfg == GaeaConfigKey.GIF_SEARCH_REPLACE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.CHAT_SCENE_BIRTHDAY_ANIMATOR) {
            return dft;
        }
        if (cfg == GaeaConfigKey.LIST_CONVERSATION_HASMORE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.LIST_CONVERSATION_HASMORE_V3) {
            return dft;
        }
        // 开关控制  不接收服务号所有推送
        if (cfg == GaeaConfigKey.FUNC_ACCOUNT_CLOSE_PUSH_SYS_MSG) {
            return dft;
        }
        // weex跳native
        if (cfg == GaeaConfigKey.ATTENDANCE_WEEX_TO_NATIVE) {
            return dft;
        }
        // 开关控制  效率模式2.0灰度
        if (cfg == GaeaConfigKey.IM_EFFICIENT_MODE_V2) {
            return dft;
        }
        // 开关控制   Android 进群消息合一
        if (cfg == GaeaConfigKey.IM_ENTER_GROUP_MSG_COMBINE_ENABLE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.COMBINE_CHAT_SCENE) {
            return dft;
        }
        // 开关控制  祝福卡片
        if (cfg == GaeaConfigKey.BLESSING_CARD_COMBINE) {
            return dft;
        }
        // 合并消息-聊天页置顶区域的交互式合并折叠
        if (cfg == GaeaConfigKey.IM_CHAT_TOP_INTERACTION_FOLD) {
            return dft;
        }
        // 标签转收藏开关
        if (cfg == GaeaConfigKey.TAG_TO_FAVORITE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.COMBINE_CONSECUTIVE_CLICK) {
            return dft;
        }
        //合并消息-相同发送者合并逻辑
        if (cfg == GaeaConfigKey.COMBINE_SAME_SENDER_MERGE) {
            return dft;
        }
        //开关控制   加入群聊系统消息合并
        if (cfg == GaeaConfigKey.JOIN_GROUP_SYSTEM_MSG_COMBINE) {
            return dft;
        }
        //开关控制  新版卡片过渡动效
        if (cfg == GaeaConfigKey.IM_CARD_ANIM_ENABLE) {
            return dft;
        }
        if (cfg == GaeaConfigKey.IM_TRANSLATE_VIEW_OPT) {
            return dft;
        }

        // Keys not matched above fall through to the string-keyed boolean lookup, carrying the
        // model value as tenant and dft unchanged.
        return getBooleanValue(cfg.getModel().getValue(), cfg.getValue(), dft);
    }

    @Override
    public boolean getBooleanValue(String tenant, String key, boolean defValue, boolean isConstant) {
        // A null key can't be matched or read, so the caller's default comes back unchanged.
        if (key == null) {
            return defValue;
        }
        // TextUtils.equals compares content and accepts null. Keys in this first group are forced
        // on or off regardless of defValue and remote config.
        if (TextUtils.equals("chat_use_preload_data_enable", key)) {
            return true;
        }
        if (TextUtils.equals("session_list_load_optimize_enable", key)) {
            return true;
        }

        // 特例：在这里添加配置开关控制
        // 微应用开关控制 菜单栏通知管理
        if (TextUtils.equals("function_toolbar_notify_manage_android", key)) {
            // Forced off, even if the remote config or the caller asks for true.
            return false;
        }
        if (TextUtils.equals("video_use_memory_cache", key)) {
            return false;
        }
        if (TextUtils.equals("enable_im_launch_opt", key)) {
            return true;
        }
        // 开关控制  协同会话展示个人状态
        if (TextUtils.equals("co_conv_show_personal_status_enable", key)) {
            return false;
        }

        // Android 消息跳转兜底
        if (TextUtils.equals("jump_anchor_msg_when_load_failed_enable", key)) {
            // These two keys only change the default to true and then keep going. They match
            // nothing further, so they reach the tenant read with true as the fallback, and return
            // true outright when no ConfigService is registered.
            defValue = true;
        }
        if (TextUtils.equals("fix_conversation_timing_bug_enable", key)) {
            defValue = true;
        }
        // 机器人会话禁用已读
        if (TextUtils.equals("robot_conv_disable_read_android", key)) {
            // Forced on. Any earlier change to defValue doesn't matter for this key.
            return true;
        }
        // android会话页消息合并
        if (TextUtils.equals("combine_msg_pull_fix_0707_android", key)) {
            return true;
        }
        // android 阅后即焚聊天页已读逻辑优化
        if (TextUtils.equals("is_burn_chat_read_msg_opt_android", key)) {
            return true;
        }


        // 以下开关不读取远程配置，直接使用默认值
        // 开关控制  输入区分离
        if (TextUtils.equals("chat_input_emotion_opt_android", key)) {
            // From here to the end of the list, matched keys skip the remote read and return
            // defValue exactly as passed in.
            return defValue;
        }
        // 开关控制  消息气泡中markdown语法
        if (TextUtils.equals("chat_markdown_opt_android", key)) {
            return defValue;
        }
        // 开关控制  会话页字幕相关修复优化
        if (TextUtils.equals("chat_subtitle_opt", key)) {
            return defValue;
        }
        // 开关控制   Android 消息实时到达动画
        if (TextUtils.equals("real_time_com_msg_animation_enable_android", key)) {
            return defValue;
        }
        // 接收文件的状态检查
        if (TextUtils.equals("show_check_status_received_file_android", key)) {
            return defValue;
        }
        // 语音时长取整
        if (TextUtils.equals("voice_duration_fixed_android", key)) {
            return defValue;
        }

        // AvatarView边框绘制修复
        if (TextUtils.equals("fix_avatar_view_draw_border_paint", key)) {
            return defValue;
        }

        if (TextUtils.equals("input_panel_emotion_pref_android", key)) {
            return defValue;
        }

        if (TextUtils.equals("at_role_in_real_com_message_android", key)) {
            return defValue;
        }

        if (TextUtils.equals("load_to_anchor_fix_android", key)) {
            return defValue;
        }
        if (TextUtils.equals("single_chat_burn_chat_only_local_android", key)) {
            return defValue;
        }

        // Every remaining key is read from the tenant booleans by key, with defValue as fallback.
        // Neither tenant nor isConstant is consulted.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return configService.readTenantBoolean(key, defValue);
        }
        return defValue;
    }
}
