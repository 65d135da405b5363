/*
 * Declares a remote service, tagged with app name DD, that turns a MsgToMemoModel into a memo and
 * delivers the resulting MemoDetailModel through a callback.
 */
package com.alibaba.android.note.idl.service;

import com.alibaba.android.note.idl.model.MemoDetailModel;
import com.alibaba.android.note.idl.model.MsgToMemoModel;
import com.laiwang.idl.AppName;

import taurus.IdlServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface MemoIService extends IdlServiceBase {

    void msgToMemo(MsgToMemoModel msgMemo, ServiceCallback<MemoDetailModel> callback);
}
