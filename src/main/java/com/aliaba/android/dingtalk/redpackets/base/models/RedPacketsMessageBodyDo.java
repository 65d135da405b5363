package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An enterprise red packet as its chat message (or a conversation's banner list entry) carries it.
 * Filled by DoUtils.StringMap2Do from the message's extension map.
 */
public class RedPacketsMessageBodyDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Sender uid. */
    @SerializedName("sid")
    public long sid;

    /** Receiver uids. */
    @SerializedName("receivers")
    public Long[] receivers;

    /** Number of packets. */
    @SerializedName("size")
    public int size;

    /** Total amount in yuan. */
    @SerializedName("amount")
    public String amount;

    @SerializedName("congrats")
    public String congrats;

    @SerializedName("type")
    public int type;

    @SerializedName("orgId")
    public long orgId;

    @SerializedName("clusterid")
    public String clusterid;

    @SerializedName("packageName")
    public String packageName;

    /** B2C banner title and amount range. */
    @SerializedName("bannerTitle")
    public String bannerTitle;

    @SerializedName("amountRange")
    public String amountRange;

    /** Whether this is a "self happy" (treat yourself) packet. */
    @SerializedName("selfHappy")
    public boolean selfHappy;

    /** Custom theme, set from the packet's theme json. */
    public String customThemeId;
    public String customThemeMediaId;
    public String customThemeTitle;

    public boolean isSelfHappyRedPacket() {
        return selfHappy;
    }

    /**
     * Sorts the receivers by uid; null entries go last.
     */
    public void sortReceivers() {
        if (receivers == null || receivers.length < 2) {
            return;
        }
        Arrays.sort(receivers, (a, b) -> {
            if (a == null) {
                return b == null ? 0 : 1;
            }
            if (b == null) {
                return -1;
            }
            return a.compareTo(b);
        });
    }
}
