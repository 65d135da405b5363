package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.UrlShareModel;
import com.laiwang.idl.AppName;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

/**
 * The url share service: the card a link shared into a conversation shows (an interactive card or
 * an action card), for the message (by its local id) that carries the link.
 */
@AppName("DD")
public interface UrlShareIService extends IdlServiceExt {

    void parseUrl(String cid, String url, String localId, ServiceCallback<UrlShareModel> callback);
}
