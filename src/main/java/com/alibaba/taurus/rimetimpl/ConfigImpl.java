/*
 * Answers the app's string and boolean config lookups from ConfigService, and falls back to the
 * caller's default when no service is registered. The shorter overloads fill in the key's own
 * default and a bizFlags of 0, then delegate to the three-argument form, which never reads
 * bizFlags. Strings are read from the app_config group under "<model>_<key>". Booleans first pass
 * a fixed table of local answers and then a tenant boolean read. One flag is cached per key in a
 * concurrent map after its first resolution.
 */
package com.alibaba.taurus.rimetimpl;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.taurus.config.ConfigService;

import java.util.concurrent.ConcurrentHashMap;

import taurus.TaurusSdk;

/**
 * 定制化配置项实现
 */
public class ConfigImpl extends ConfigInterface {

    /**
     * Holds booleans already resolved, keyed by the ConfigKey string value. Only the shooting SDK
     * upgrade flag is ever stored. Entries are never refreshed or removed, so later remote changes
     * to that flag go unseen for the life of this instance.
     */
    private ConcurrentHashMap<String, Boolean> mConfigCache = new ConcurrentHashMap<>();

    @Override
    public String getLemonStringValue(ConfigKey cfg) {
        // The key's own default string becomes dft, and bizFlags becomes 0 one level down.
        return getLemonStringValue(cfg, cfg.getDefString());
    }

    @Override
    public String getLemonStringValue(ConfigKey cfg, String dft) {
        return getLemonStringValue(cfg, 0, dft);
    }

    @Override
    public String getLemonStringValue(ConfigKey cfg, long bizFlags, String dft) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // For example, a key whose model value is im and whose value is foo is read as
            // app_config / im_foo, with dft handed to the service as its fallback.
            return configService.readString("app_config",
                    cfg.getModel().getValue() + "_" + cfg.getValue(), dft);
        }
        return dft;
    }

    @Override
    public boolean getLemonBooleanValue(ConfigKey cfg) {
        // A key whose Boolean default is null counts as false.
        return getLemonBooleanValue(cfg, cfg.getDefBoolean() != null && cfg.getDefBoolean());
    }

    @Override
    public boolean getLemonBooleanValue(ConfigKey cfg, boolean dft) {
        return getLemonBooleanValue(cfg, 0, dft);
    }

    @Override
    public boolean getLemonBooleanValue(ConfigKey cfg, long bizFlags, boolean dft) {
        // Keys matched in this chain are settled locally with no remote read. Three return fixed
        // answers, and the rest return dft, which is the key's own default when called through the
        // one-argument overload.
        if (cfg == ConfigKey.AT_ALL_2_GROUP_ANNOUNCEMENT) {
            // 关闭@所有人2.0发布群公告功能
            return false;
        }
        else if (cfg == ConfigKey.AT_ALL_2_DING) {
            // 关闭@所有人2.0发起DING功能
            return false;
        }
        else if (cfg == ConfigKey.ENABLE_BASE_OVERRIDE_CONFIGURATION) {
            // 开关控制  是否支持在设置中覆盖基础库版本(仅在微应用场景生效
            return true;
        }
        // 以下开关不读取远程配置，直接使用默认值
        else if (cfg == ConfigKey.ME_CHAT_OWNER_FLAG || cfg == ConfigKey.FEATURE_ME_CHAT_OWNER_FLAG) {
            // 开关控制  是否支持在会话列表的自己名称角标展示"(自己)"标识
            return dft;
        }
        else if (cfg == ConfigKey.IGNORE_TELE_CONVERSATION_UNREAD) {
            // 开关控制  去除自带电话会话列表未读数
            return dft;
        }
        // 加密盒子文件服务开关
        else if (cfg == ConfigKey.ENCRYPT_BOX_STATUS_ENABLE) {
            return dft;
        }
        // 开关控制  首次进单聊展示欢迎同事页面
        else if (cfg == ConfigKey.WELCOME_COLLEAGUE) {
            return dft;
        }
        // 开关控制  请秘书/请机器人帮忙回复功能入口
        else if (cfg == ConfigKey.SECRETARY_ROBOT) {
            return dft;
        }
        // 开关控制  通知震动间隔
        else if (cfg == ConfigKey.LEMON_CONFIG_NOTIFICATION_VIBRATE_INTERVAL_ENABLE) {
            return dft;
        }
        // 开关控制  线程监控
        else if (cfg == ConfigKey.DORAEMON_THREAD_MONITOR) {
            return dft;
        }
        // 开关控制  教育版同步协议
        else if (cfg == ConfigKey.IM_EDU_SYNC_PROTOCOL) {
            return dft;
        }
        else if (cfg == ConfigKey.SHOW_MY_GROUP_NICK) {
            return dft;
        }
        // 交互式卡片事务接入
        else if (cfg == ConfigKey.INTERACTIVE_CARD_TRANSACTION_ENABLE) {
            return dft;
        }

        else if (cfg == ConfigKey.IM_CHAT_MESSAGE_TOP) {
            return dft;
        }

        else if (cfg == ConfigKey.GROUP_MUTUAL_TRANSLATE_ENABLE) {
            return dft;
        }

        else if (cfg == ConfigKey.MSG_CLICK_INTERACTION_READ_V3) {
            return dft;
        }

        else if (cfg == ConfigKey.IM_TOP_INTERACTION_RED_PACKET) {
            return dft;
        }

        else if (cfg == ConfigKey.ADD_APP_SPACE_V2) {
            return dft;
        }

        else if (cfg == ConfigKey.UNREAD_COUNT_SYNC) {
            return dft;
        }

        else if (cfg == ConfigKey.IM_ONE_BOX_PULL_VIEW_FIX_ENABLE) {
            return dft;
        }

        else if (cfg == ConfigKey.CHAT_TOOLBAR_BADGE_ANIMATION) {
            return dft;
        }

        else if (cfg == ConfigKey.LEGO_DEFAULT_PLUGIN_IMPL_ENABLE) {
            return dft;
        }

        else if (cfg == ConfigKey.SOGOU_SEND_EMOTION) {
            return dft;
        }

        else if (cfg == ConfigKey.CHAT_LISTVIEW_STACK_FROM_BOTTOM_OPT) {
            return dft;
        }

                else if (cfg == ConfigKey.CLEAR_COMMON_RESPONSE_ATMAP) {
            return dft;
        }
        else if (cfg == ConfigKey.INTERACTIVE_CARD_AGGREGATION) {
            return dft;
        }
        else if (cfg == ConfigKey.IM_RICH_TEXT_LONG_CLICK) {
            return dft;
        }
        else if (cfg == ConfigKey.ENABLE_CIRCLE_IMAGE_ELEVATION_OFFSET_FIX) {
            return dft;
        }
        else if (cfg == ConfigKey.IM_BIZ_TYPE_TAG_ENABLE) {
            return dft;
        }
        else if (cfg == ConfigKey.SHORTCUT_FILE) {
            return dft;
        }
        else if (cfg == ConfigKey.GROUP_NOTE_TEXT_ENABLE) {
            return dft;
        }
        else if (cfg == ConfigKey.MSG_QUICKLY_REPLY_ENABLED) {
            return dft;
        }
        else if (cfg == ConfigKey.OPEN_CONVERSATION_FROM_HOMEPAGE) {
            return dft;
        }
        else if (cfg == ConfigKey.INTERACTIVE_CARD_DX_ENABLE) {
            // This is the last locally settled key. Anything not matched above falls through to
            // the remote reads below.
            return dft;
        }

                // Android 涛牌SDK升级。
        if (cfg == ConfigKey.TAOPAI_SDK_UPGRADE_FOR_SHOOTING_ENABLE) {

            // The cache is keyed by the string value. On a miss the flag is resolved once and
            // stored, so if no ConfigService was registered at that moment, dft is cached and the
            // service is not asked again later.
            Boolean boolValue = mConfigCache.get(cfg.getValue());
            if (boolValue == null) {
                ConfigService configService = TaurusSdk.getService(ConfigService.class);
                if (configService != null) {
                    // The fallback given to the service here is true, not dft, so dft only matters
                    // when no ConfigService is registered.
                    boolValue = configService.readTenantBoolean(cfg.getValue(),
                            true);
                } else {
                    boolValue = dft;
                }
                mConfigCache.put(cfg.getValue(), boolValue);
            }

            return boolValue;
        } else {
            // Every other key is read uncached on each call from the tenant booleans, by
            // cfg.getValue() alone, without the model prefix that string lookups use.
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                return configService.readTenantBoolean(cfg.getValue(),
                        dft);
            }
            return dft;
        }

    }
}
