// Stand-in for the certificate-authority (CA) SDK behind the "taurus_ca_plugin" extension point: the
// device holds no certificate (getCaId reports an empty serial) and no CA provider exists in this
// build, so every other CA operation answers through its callback with an error; the base class's
// defaults stay as they are.
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack;

public class CaOpenPluginImpl extends CaOpenPlugin implements RawConfigHolder {
    private static final String NO_PROVIDER = "CA_UNAVAILABLE";

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    private static void unavailable(CaBaseCallBack<?> callBack, String operation) {
        callBack.error(NO_PROVIDER, "no CA provider for " + operation);
    }

    @Override
    public void initCa(Context context, String caInfo, CaBaseCallBack<Boolean> callBack) {
        unavailable(callBack, "initCa");
    }

    @Override
    public void queryCaInfo(Context context, CaBaseCallBack<CaInfo> callBack) {
        unavailable(callBack, "queryCaInfo");
    }

    @Override
    public void verifyCaAccount(Context context, String value, String idCard, Bundle extra,
            CaBaseCallBack<Boolean> callBack) {
        unavailable(callBack, "verifyCaAccount");
    }

    @Override
    public void bindCa(Context context, String value, String additionalInfo,
            CaBaseCallBack<Boolean> callBack) {
        unavailable(callBack, "bindCa");
    }

    @Override
    public void getCaId(Context context, CaBaseCallBack<String> callBack) {
        callBack.success("");
    }

    @Override
    public void unlockCa(Context context, String pwd, CaBaseCallBack<Boolean> callBack) {
        unavailable(callBack, "unlockCa");
    }

    @Override
    public void changePassword(Context context, String pwd, CaBaseCallBack<Boolean> callBack) {
        unavailable(callBack, "changePassword");
    }
}
