package com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.client;

import com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model.EncryptBoxStatusModel;
import com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model.EncryptBoxStatusReqModel;

import java.util.List;

import taurus.IdlService;
import taurus.ServiceCallback;

/** The server's encryption box service. */
public interface EncryptBoxIService extends IdlService {

    /** The box status of each org (and app) asked for. */
    void getEncryptBoxStatus(List<EncryptBoxStatusReqModel> requests, ServiceCallback<List<EncryptBoxStatusModel>> callback);
}
