/*
 * Asynchronous emotion package calls: banner, list, detail, purchase history and organization
 * packages are read, and purchaseEmotionPackage sends a package id and gets a Void callback. Each
 * method returns void and delivers its result only through the ServiceCallback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.GetOrgEmotionPackageReqModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageBannerModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageDetailModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageList;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;
import com.alibaba.android.dingtalkim.models.idl.OrgEmotionPackageModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface EmotionPackageService extends IdlService {
    void getEmotionPackageBanner(ServiceCallback<List<EmotionPackageBannerModel>> callback);

    void getEmotionPackageDetail(Long packageId, ServiceCallback<EmotionPackageDetailModel> callback);

    /**
     * The list is fetched per boxed tabId and arrives wrapped in an EmotionPackageList rather than
     * as a plain List.
     */
    void getEmotionPackageList(Long tabId, ServiceCallback<EmotionPackageList> callback);

    void getEmotionPackagePurchaseHistory(ServiceCallback<List<EmotionPackageModel>> callback);

    /**
     * Unlike the other calls here, its input travels as a GetOrgEmotionPackageReqModel object.
     */
    void getOrgEmotionPackages(GetOrgEmotionPackageReqModel req, ServiceCallback<List<OrgEmotionPackageModel>> callback);

    void purchaseEmotionPackage(Long packageId, ServiceCallback<Void> callback);
}
