package com.alibaba.android.dingtalkim.base.config;

import java.util.Map;

import taurus.EnableFlag;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Which entries the chat's "+" panel offers. An app registers its own configuration with
 * ServiceLocator; this base has no per-entry flags, so every entry follows the defaults.
 */
public class ConversationPlusConfig extends ServiceImpl {

    /**
     * Entries of the "+" panel, each with the key its flag has in the configuration map.
     */
    public enum EntryType {
        Album("album"),
        Camera("camera"),
        Video("video"),
        File("file"),
        Space("space"),
        Doc("doc"),
        DingDoc("ding_doc"),
        DingSchedule("ding_schedule"),
        Favorite("favorite"),
        Gis("gis"),
        GroupBill("group_bill"),
        GroupNote("group_note"),
        Live("live"),
        MicroAPP("micro_app"),
        NameCard("name_card"),
        RedPacket("red_packet"),
        VideoRedPacket("video_red_packet"),
        BurnChat("burn_chat"),
        Picture("picture"),
        Ding("ding"),
        VideoConfChat("video_conf_chat"),
        GroupVote("group_vote"),
        Custom("custom");

        private final String jsonKey;

        EntryType(String jsonKey) {
            this.jsonKey = jsonKey;
        }

        public String getJsonKey() {
            return jsonKey;
        }
    }

    public ConversationPlusConfig() {
    }

    public ConversationPlusConfig(boolean hasImpl) {
        super(hasImpl);
    }

    public static ConversationPlusConfig getInstance() {
        return ServiceLocator.getInstance().getService(ConversationPlusConfig.class);
    }

    /**
     * Flags by entry key, plus "defaults" for entries without their own; null when the app
     * configures none.
     */
    public Map<String, EnableFlag> getConversationPlusConfigItemModelMap() {
        return null;
    }
}
