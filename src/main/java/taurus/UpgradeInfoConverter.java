/*
 * Copies upgrade fields between the MPaaS ClientUpgradeRes model and the app's ClientUpgradeInfo,
 * field by field in both directions. The two directions differ on empty input and on the force
 * flag. toUpgradeInfo returns null for null and derives isForce from resultStatus, while
 * toUpgradeRes always returns an object and carries only resultStatus.
 */
package taurus;

import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class UpgradeInfoConverter {
    public static ClientUpgradeInfo toUpgradeInfo(ClientUpgradeRes clientUpgradeRes ) {
        ClientUpgradeInfo clientUpgradeInfo = null;
        if (clientUpgradeRes != null) {
            clientUpgradeInfo = new ClientUpgradeInfo();
            clientUpgradeInfo.downloadURL = clientUpgradeRes.downloadURL;
            clientUpgradeInfo.fullMd5 = clientUpgradeRes.fullMd5;
            clientUpgradeInfo.guideMemo = clientUpgradeRes.guideMemo;
            // Status 203 or 206 marks the update as forced, so a response with 206 becomes isForce
            // true; any other status leaves isForce unset here.
            if(clientUpgradeRes.resultStatus == 203 || clientUpgradeRes.resultStatus == 206) {
                clientUpgradeInfo.isForce = true;
            }
            clientUpgradeInfo.resultStatus = clientUpgradeRes.resultStatus;
            clientUpgradeInfo.memo = clientUpgradeRes.memo;
            clientUpgradeInfo.newestVersion = clientUpgradeRes.newestVersion;
            clientUpgradeInfo.silentType = clientUpgradeRes.silentType;
            clientUpgradeInfo.upgradeVersion = clientUpgradeRes.upgradeVersion;
            clientUpgradeInfo.userId = clientUpgradeRes.userId;
            clientUpgradeInfo.netType = clientUpgradeRes.netType;
            clientUpgradeInfo.android64DownloadUrl = clientUpgradeRes.android64DownloadUrl;
            clientUpgradeInfo.android64FileSize = clientUpgradeRes.android64FileSize;
            clientUpgradeInfo.android64FileMd5 = clientUpgradeRes.android64FileMd5;
        }

        return clientUpgradeInfo;
    }

    public static ClientUpgradeRes toUpgradeRes(ClientUpgradeInfo clientUpgradeInfo) {
        // A null input yields a fresh, unfilled ClientUpgradeRes rather than null. isForce is not
        // copied, so an info marked forced only through isForce, with resultStatus 0, loses that
        // mark on a round trip.
        ClientUpgradeRes clientUpgradeRes = new ClientUpgradeRes();
        if (clientUpgradeInfo != null) {
            clientUpgradeRes.downloadURL = clientUpgradeInfo.downloadURL;
            clientUpgradeRes.fullMd5 = clientUpgradeInfo.fullMd5;
            clientUpgradeRes.guideMemo = clientUpgradeInfo.guideMemo;
            clientUpgradeRes.resultStatus = clientUpgradeInfo.resultStatus;
            clientUpgradeRes.memo = clientUpgradeInfo.memo;
            clientUpgradeRes.newestVersion = clientUpgradeInfo.newestVersion;
            clientUpgradeRes.silentType = clientUpgradeInfo.silentType;
            clientUpgradeRes.upgradeVersion = clientUpgradeInfo.upgradeVersion;
            clientUpgradeRes.userId = clientUpgradeInfo.userId;
            clientUpgradeRes.netType = clientUpgradeInfo.netType;
            clientUpgradeRes.android64DownloadUrl = clientUpgradeInfo.android64DownloadUrl;
            clientUpgradeRes.android64FileSize = clientUpgradeInfo.android64FileSize;
            clientUpgradeRes.android64FileMd5 = clientUpgradeInfo.android64FileMd5;
        }

        return clientUpgradeRes;
    }
}
