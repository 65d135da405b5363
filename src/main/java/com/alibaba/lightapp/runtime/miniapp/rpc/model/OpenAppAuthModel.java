/*
 * Holds an open app authorization result: the auto-auth and already-authed flags, the app's info,
 * a redirect URL and an auth code. decode assigns each by FieldId.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class OpenAppAuthModel implements FieldDecoder {

    @FieldId(1)
    public Boolean autoAuth;

    @FieldId(2)
    public Boolean hasAuthed;

    @FieldId(3)
    public OpenAppInfoModel openAppInfo;

    @FieldId(4)
    public String redirectURL;

    @FieldId(5)
    public String authCode;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.autoAuth = (Boolean) value;
                break;
            case 2:
                this.hasAuthed = (Boolean) value;
                break;
            case 3:
                // The app info must arrive as a built OpenAppInfoModel, and any other type throws
                // ClassCastException.
                this.openAppInfo = (OpenAppInfoModel) value;
                break;
            case 4:
                this.redirectURL = (String) value;
                break;
            case 5:
                this.authCode = (String) value;
                break;
        }
    }
}
