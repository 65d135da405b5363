/*
 * Declares nearby POI search in two versions, each delivering its result through a
 * ServiceCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.PoiSearchRequestModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchResponseModel;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface PoiService extends ServiceBase {

    /**
     * 服务接口：获取附近的POI信息
     */
    void search(PoiSearchRequestModel request, ServiceCallback<PoiSearchResponseModel> serviceCallback);

    /**
     * Takes and returns the same models as search, so moving a caller between the two needs no
     * model changes.
     */
    void searchV2(PoiSearchRequestModel request, ServiceCallback<PoiSearchResponseModel> serviceCallback);
}
