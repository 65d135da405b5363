/*
 * Copies the description, action text and action link of a bot message model into a plain holder.
 * A null model gives null rather than an empty holder.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.BotExtraModel;

/**
 * 和机器人有关的消息的一些特殊字段
 */
public class BotExtra {
    /** 动作的描述*/
    public String desc;
    /** 跳转动作的文字*/
    public String actionText;
    /** 跳转动作指向的url*/
    public String actionUrl;

    public static BotExtra fromBotExtra(BotExtraModel data) {
        if (data == null) {
            return null;
        }
        BotExtra extra = new BotExtra();
        extra.desc = data.desc;
        extra.actionText = data.actionText;
        extra.actionUrl = data.actionURL;
        return extra;
    }
}
