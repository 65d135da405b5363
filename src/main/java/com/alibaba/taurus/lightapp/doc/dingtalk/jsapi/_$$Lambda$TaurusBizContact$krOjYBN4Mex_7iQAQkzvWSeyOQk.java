/*
 * Holds twelve values captured from a TaurusBizContact call. When DocIdConverter reports a
 * department pick through success, it passes them unchanged, together with the three lists it
 * receives, to TaurusBizContact's static _lambda$krOjYBN4Mex_7iQAQkzvWSeyOQk method. That method
 * therefore sees both the original request settings and the picked results.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import java.util.ArrayList;
import java.util.List;

import taurus.DocIdConverter;
import taurus.TinyJsCallback;

public final class  _$$Lambda$TaurusBizContact$krOjYBN4Mex_7iQAQkzvWSeyOQk implements DocIdConverter.DepartmentPickCallback {

    public _$$Lambda$TaurusBizContact$krOjYBN4Mex_7iQAQkzvWSeyOQk(final TaurusBizContact arg1, final int arg2, final String arg3, final String arg4, final List arg5, final List arg6, final List arg7, final boolean arg8, final boolean arg9, final String arg10, final String arg11, final TinyJsCallback arg12) {
        this.contact = arg1;
        this.mode = arg2;
        this.corpId = arg3;
        this.title = arg4;
        this.selectedUsers = arg5;
        this.selectedDepts = arg6;
        this.excludedUsers = arg7;
this.multiSelect = arg8;
this.onlyOrg = arg9;
this.hint = arg10;
this.confirmText = arg11;
this.callback = arg12;
    }

    @Override
    public final void success(ArrayList arg1, ArrayList arg2, ArrayList arg3) {
    TaurusBizContact._lambda$krOjYBN4Mex_7iQAQkzvWSeyOQk(this.contact, this.mode, this.corpId, this.title, this.selectedUsers, this.selectedDepts, this.excludedUsers, this.multiSelect, this.onlyOrg, this.hint, this.confirmText, this.callback, arg1, arg2, arg3);
    }

    private final TaurusBizContact contact;
    private final int mode;
    private final String corpId;
    private final String title;
    private final List selectedUsers;
    private final List selectedDepts;
    private final List excludedUsers;
    private final boolean multiSelect;
private final boolean onlyOrg;
private final String hint;
private final String confirmText;
private final TinyJsCallback callback;
}
