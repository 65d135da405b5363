/*
 * Maps the current chat theme to drawable resource IDs and resolved color ints for message
 * bubbles, the chat toolbar, message titles, system messages and cards. Each theme-dependent
 * choice goes through isWhiteMode, which compares ThemeHelper's chat background mode with WHITE.
 * Bubble backgrounds also read ImGrayConfig's large-text flag, which swaps in the "_v2" drawables.
 * The class has no fields and caches nothing, so each call reflects the theme and flag as they
 * stand at that moment.
 */
package taurus;

import com.alibaba.android.dingtalkui.dark.ChatBackgroundMode;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;

public class ChatBubbleHelper {


    /**
     * 根据是否receiver返回对应的background resources
     * @param isPressable 是否返回按下状态的背景
     */
    public static int getBubbleBackground(boolean isReciver, boolean isPressable) {
        // Receiver bubbles use the "chatto" drawables and sender bubbles the "chatfrom" ones.
        // Example: isReciver true, isPressable false, flag off and white mode give
        // im_chatto_bg_normal_white_mode.
        if(isReciver)
            return getToBubbleBackground(isPressable);
        else
            return getFromBubbleBackground(isPressable);
    }

    /** A helper for a row area's action: the area's bubble is drawn by the methods here. */
    public static ChatBubbleHelper create() {
        // Every method of the class is static and it has no fields, so the returned instance
        // carries no state of its own.
        return new ChatBubbleHelper();
    }
    /**
     * Picks one of eight IDs through three switches checked in this order: the large-text flag,
     * then white or gray mode, then pressed or normal state.
     */
    private static int getToBubbleBackground(boolean isPressable) {
        // With the flag on, every branch below returns a "_v2" drawable; with it off, the plain
        // set.
        if(ImGrayConfig.isLargeTextMsgNoBgEnabled()) {
            //白色模式
            if(isWhiteMode()) {
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatto_bg_pressed_white_mode_v2;
                } else {
                    return ResourceIds.DrawableIds.im_chatto_bg_normal_white_mode_v2;
                }
            } else {    //灰色模式
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatto_bg_pressed_gray_mode_v2;
                } else {
                    return ResourceIds.DrawableIds.im_chatto_bg_normal_gray_mode_v2;
                }
            }
        } else {
            //白色模式
            if(isWhiteMode()) {
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatto_bg_pressed_white_mode;
                } else {
                    return ResourceIds.DrawableIds.im_chatto_bg_normal_white_mode;
                }
            } else {    //灰色模式
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatto_bg_pressed_gray_mode;
                } else {
                    return ResourceIds.DrawableIds.im_chatto_bg_normal_gray_mode;
                }
            }
        }
    }

    /**
     * Same three-level choice as getToBubbleBackground, over the "chatfrom" drawables.
     */
    private static int getFromBubbleBackground(boolean isPressable) {
        if(ImGrayConfig.isLargeTextMsgNoBgEnabled()) {
            //白色模式
            if(isWhiteMode()) {
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_pressed_white_mode_v2;
                } else {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_normal_white_mode_v2;
                }
            } else {    //灰色模式
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_pressed_gray_mode_v2;
                } else {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_normal_gray_mode_v2;
                }
            }
        } else {
            //白色模式
            if(isWhiteMode()) {
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_pressed_white_mode;
                } else {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_normal_white_mode;
                }
            } else {    //灰色模式
                if(isPressable) {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_pressed_gray_mode;
                } else {
                    return ResourceIds.DrawableIds.im_chatfrom_bg_normal_gray_mode;
                }
            }
        }
    }

    /**
     * 获取当前主题下非点击的气泡背景
     */
    public static int getNormalBubbleBackground(boolean isReciver) {
        // Uses a separate drawable set (chatto_bg_* and new_chatfrom_bg_*) from the normal state
        // of getBubbleBackground; the mode is read once here and shared by both branches.
        boolean whiteMode = ChatBubbleHelper.isWhiteMode();
        if(ImGrayConfig.isLargeTextMsgNoBgEnabled()) {
            if(isReciver) {
                return whiteMode ? ResourceIds.DrawableIds.chatto_bg_white_mode_v2 : ResourceIds.DrawableIds.chatto_bg_gray_mode_v2;
            } else {
                return whiteMode ? ResourceIds.DrawableIds.new_chatfrom_bg_white_mode_v2 : ResourceIds.DrawableIds.new_chatfrom_bg_gray_mode_v2;
            }
        } else {
            if(isReciver) {
                return whiteMode ? ResourceIds.DrawableIds.chatto_bg_white_mode : ResourceIds.DrawableIds.chatto_bg_gray_mode;
            } else {
                return whiteMode ? ResourceIds.DrawableIds.new_chatfrom_bg_white_mode : ResourceIds.DrawableIds.new_chatfrom_bg_gray_mode;
            }
        }
    }

    /**
     * 获取聊天背景色
     */
    public static int getChatBackgroundColor() {
        if(isWhiteMode()) {
            // Returns a resolved color int, not a resource ID, unlike the drawable getters in this
            // class.
            return ResourceUtils.getColor(ResourceIds.ColorIds.chat_bg_color_white_mode);
        }
        return ResourceUtils.getColor(ResourceIds.ColorIds.chat_bg_colo_gray_mode);
    }

    /**
     * 获取chat工具栏背景
     */
    public static int getToolbarBackground() {
        if(isWhiteMode()) {
            // Returns a drawable resource ID, suited to setBackgroundResource rather than
            // setBackgroundColor.
            return ResourceIds.DrawableIds.item_chat_toolbar_rounder_corners_white_mode;
        }
        return ResourceIds.DrawableIds.item_chat_toolbar_rounder_corners;
    }

    /**
     * 获取聊天消息标题背景色
     */
    public static int getMsgTitleBackgroundColor() {
        if(isWhiteMode()) {
            // Also a resolved color, chosen by mode like getChatBackgroundColor.
            return ResourceUtils.getColor(ResourceIds.ColorIds.chat_msg_title_bg_color_white_mode);
        }
        return ResourceUtils.getColor(ResourceIds.ColorIds.chat_msg_title_bg_color);
    }

    /**
     * 获取chat聊天系统消息背景
     */
    public static int getSysMsgBackground() {
        if(isWhiteMode()) {
            return ResourceIds.DrawableIds.im_chat_sys_bg_white_mode;
        } else {
            return ResourceIds.DrawableIds.im_chat_sys_bg;
        }
    }

    /**
     * 系统消息文字颜色
     */
    public static int getSysMsgTextColor() {
        // The same color is returned in both modes.
        return ResourceUtils.getColor(ResourceIds.ColorIds.im_chat_sys_text);
    }

    /**
     * 获取卡片消息气泡背景
     */
    public static int getCardBackground() {
        // The same drawable is returned in both modes.
        return ResourceIds.DrawableIds.bg_im_chat_card_round_selector;
    }

    public static boolean isWhiteMode() {
        // Only WHITE counts as white mode; any other background mode gets the gray resources.
        return ThemeHelper.getChatBackgroundMode() == ChatBackgroundMode.WHITE;
    }
}
