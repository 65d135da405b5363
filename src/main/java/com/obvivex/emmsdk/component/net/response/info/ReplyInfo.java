/*
 * Collects the parsed sections of one server reply in public fields with no behaviour. Each field
 * holds one kind of payload and stays null when nothing is assigned to it.
 */
package com.obvivex.emmsdk.component.net.response.info;

import com.obvivex.emmsdk.api.model.AppCategoryInfo;
import com.obvivex.emmsdk.base.model.ReplayInfoModel;
import com.obvivex.emmsdk.base.model.ReplyInfoModel;
import com.obvivex.emmsdk.logic.net.response.strategy.AppStrategy;
import com.obvivex.emmsdk.logic.net.response.strategy.CircleOperStrategy;
import com.obvivex.emmsdk.core.policy.strategy.holder.StrategyStub;

import java.util.List;

public class ReplyInfo {
    public OperInfo operInfo;
    public UserProfile userProfile;
    public NextActionInfo nextActionInfo;
    public UserInfo userInfo;
    public CloundReport cloundReport;
    public StrategyStub backStra;
    public ReplayInfoModel replayInfoModel;
    public ReplyInfoModel replyInfoModel;
    public DeviceLocation location;
    public NetInfo netInfo;
    public DeviceUpdateInfo deviceUpdateInfo;
    public RemoteControl remoteControl;
    public CircleOperStrategy circleOperStra;
    /**
     * The only primitive field; it is 0 unless assigned, since the constructor never sets it.
     */
    public int type;
    public AppStrategy appStra;
    public DeviceConfig deviceConfig;
    public String appConfInfo;
    public LoginResultInfo loginResultInfo;

    public AppListInfo appListInfo;
    public List<AppCategoryInfo> appCategorieList;
    public TrafficInfo trafficInfo;
    public PushInfo pushInfo;

    public List<String> pushContentList;

    public ClientUpgradeInfo clientUpgradeInfo;

    public MsgList msgList;

    public DeviceStatus deviceStatus;
    
    public EraseConfirm eraseConfirm;

    public License license;

    /**
     * Java already sets reference fields to null, so after construction every field is null,
     * whether or not it is listed here.
     */
    public ReplyInfo() {
        operInfo = null;
        userProfile = null;
        nextActionInfo = null;
        userInfo = null;
        cloundReport = null;
        location = null;
        netInfo = null;
        deviceUpdateInfo = null;
        remoteControl = null;
        circleOperStra = null;
        appStra = null;
        deviceConfig = null;
        appListInfo = null;
        appCategorieList = null;
        trafficInfo = null;
        pushInfo = null;
        pushContentList = null;
        clientUpgradeInfo = null;
    }
}
