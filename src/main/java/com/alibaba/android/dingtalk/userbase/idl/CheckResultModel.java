/*
 * Carries an Integer status, an error message and a nested GenericErrorModel, each assigned by
 * decode from field numbers 1 to 3; other numbers are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CheckResultModel implements FieldDecoder {
    @FieldId(1)
    public Integer status;
    @FieldId(2)
    public String errorMessage;
    @FieldId(3)
    public GenericErrorModel genericErrorModel;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                // status is boxed, so null means it was not decoded rather than zero.
                this.status = (Integer)value;
                return;
            }
            case 2: {
                this.errorMessage = (String)value;
                return;
            }
            case 3: {
                // value must already be a GenericErrorModel instance.
                this.genericErrorModel = (GenericErrorModel)value;
                return;
            }
        }
    }
}
