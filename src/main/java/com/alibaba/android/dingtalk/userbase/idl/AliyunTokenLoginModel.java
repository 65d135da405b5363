/*
 * Carries an access token, a state code and a mobile, plus a nested InitProfileModel, each
 * assigned by decode from field numbers 1 to 4. Unknown numbers are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AliyunTokenLoginModel implements FieldDecoder {
    @FieldId(1)
    public String accessToken;
    @FieldId(2)
    public String stateCode;
    @FieldId(3)
    public String mobile;
    @FieldId(4)
    public InitProfileModel initProfileModel;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.accessToken = (String)value;
                return;
            }
            case 2: {
                this.stateCode = (String)value;
                return;
            }
            case 3: {
                this.mobile = (String)value;
                return;
            }
            case 4: {
                // The nested model must already be decoded; this case only casts and stores the
                // reference.
                this.initProfileModel = (InitProfileModel)value;
                return;
            }
        }
    }
}
