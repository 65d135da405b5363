package com.aliaba.android.dingtalk.redpackets.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;

import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.R;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Registered as plugin "module_redpackets". The red packet / wallet module's entry. This base is
 * what runs when no wallet module is present: the wallet counts as disabled, the send pages open
 * nothing, nothing is signed or encrypted, and the birthday resource request fails so callers fall
 * back to a plain red packet.
 */
@RegisterPlugin("module_redpackets")
public class RedPacketInterface extends ServiceImpl {

    public static RedPacketInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(RedPacketInterface.class);
    }

    public RedPacketInterface() {
    }

    public RedPacketInterface(boolean hasImpl) {
        super(hasImpl);
    }

    public boolean isWalletEnabled() {
        return false;
    }

    public void nav2SendRedPacketsActivity(Activity activity, Conversation conversation) {
    }

    public void nav2SendRedPacketsActivity(Activity activity, Conversation conversation, long[] uids) {
    }

    public void nav2SendFestivalRedPacketsActivity(Activity activity, Conversation conversation, Bundle bundle) {
    }

    public void getBirthdayRedPacketsResource(DataCallback2<FestivalRedPacketsResource> callback) {
        if (callback != null) {
            callback.onException("-1", "no red packet module");
        }
    }

    /**
     * The packet's greeting, or the default greeting when it has none.
     */
    public String getDefaultRedpacketsDesc(String congrats, int type) {
        if (!TextUtils.isEmpty(congrats)) {
            return congrats;
        }
        return AppContext2.getInstance().getApplication().getString(R.string.dt_redpackets_default_congrats);
    }

    /**
     * Without the wallet's security module nothing can be signed: null.
     */
    public String signWithSecureManager(String content) {
        return null;
    }

    /**
     * Without the wallet module the cid is not encrypted: null.
     */
    public String getEncryptedCid(String cid) {
        return null;
    }

    public String getGroupBillUrl(String cid) {
        return null;
    }
}
