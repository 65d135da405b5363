/*
 * Callback-based operations on emotion packages: fetching package lists, details, organisation
 * packages and banners, and purchasing a package.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.EmotionPackageBannerObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.android.dingtalkim.models.GetOrgEmotionPackageReqModel;
import com.alibaba.android.dingtalkim.models.OrgEmotionPackageObject;

import java.util.List;

/**
 * 表情包API
 */
public interface EmotionPackageApi {

    /**
     * In EmotionPackageApiImpl this returns list data from getEmotionPackageList, while
     * getEmotionPackageDetailInfo returns the detail model.
     */
    void getEmotionPackageDetail(long emotionPackageId, DataCallback2<EmotionPackageListInfo> callback);

    void getOrgEmotionPackages(GetOrgEmotionPackageReqModel model, DataCallback2<List<OrgEmotionPackageObject>> callback);

    /**
     * EmotionPackageApiImpl answers this from the service's purchase history.
     */
    void getEmotionPackages(DataCallback2<List<EmotionPackageObject>> callback);

    void getEmotionPackageDetailInfo(long emotionPackageId, DataCallback2<EmotionPackageDetailInfo> callback);

    void getEmotionPackageBanners(DataCallback2<List<EmotionPackageBannerObject>> callback);

    void purchaseEmotionPackage(long emotionPackageId, DataCallback2<Void> callback);
}
