package com.alibaba.wukong.plugin;

import com.alibaba.wukong.im.Message;

import taurus.SinglePlugin;

/**
 * Single plugin that gives the biz tag and text to store on a message; the IM engine writes what
 * it returns into its local store.
 */
public abstract class MessagesBizInfoPlugin implements SinglePlugin {

    /**
     * The update for this message, or null when it keeps its biz info.
     */
    public abstract BizUpdateInfo getBizUpdateInfo(Message message);

    /**
     * How the new biz info meets the stored one; the engine's mode of the same value is used.
     */
    public enum UpdateMode {
        OVERRIDE(0),
        MERGE(1);

        private final int value;

        UpdateMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * One message's biz info update: the message is found by its conversation and local id.
     */
    public static class BizUpdateInfo {
        public String cid;
        public String localid;
        public UpdateMode updateMode = UpdateMode.OVERRIDE;
        public String bizTag;
        public String bizText;

        public String getLocalId() {
            return localid;
        }
    }
}
