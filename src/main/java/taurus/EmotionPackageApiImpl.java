/*
 * Singleton implementation of EmotionPackageApi over EmotionPackageService. Each method first
 * wraps the caller's callback, so that a missing service or a bad package ID can be reported
 * through the wrapper's postException with code "err_parameter". Otherwise the wrapper goes to the
 * matching service call, and its convertDo maps the service models to the objects the caller
 * expects.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.EmotionPackageBannerObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.android.dingtalkim.models.GetOrgEmotionPackageReqModel;
import com.alibaba.android.dingtalkim.models.OrgEmotionPackageObject;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageBannerModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageDetailModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageList;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;
import com.alibaba.android.dingtalkim.models.idl.OrgEmotionPackageModel;
import com.alibaba.android.dingtalkim.models.idl.service.EmotionPackageService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class EmotionPackageApiImpl implements EmotionPackageApi {
    /**
     * Set lazily by the synchronized getInstance, so only one instance is created even under
     * concurrent first calls.
     */
    private static EmotionPackageApiImpl instace;

    public static synchronized EmotionPackageApi getInstance() {
        if(instace == null) {
            instace = new EmotionPackageApiImpl();
        }

        return instace;
    }

    @Override
    public void getEmotionPackageDetail(long emotionPackageId, final DataCallback2<EmotionPackageListInfo> callback) {
        final ConvertingCallback<EmotionPackageList, EmotionPackageListInfo> creator = new ConvertingCallback<EmotionPackageList, EmotionPackageListInfo>(callback) {
            @Override
            public EmotionPackageListInfo convertDo(EmotionPackageList emotionPackageList) {
                return EmotionPackageListInfo.fromIdl(emotionPackageList);
            }
        };

        // The service is looked up on each call rather than held by the singleton.
        EmotionPackageService service = ServiceFactory.get(EmotionPackageService.class);
        if (service == null) {
            // The package ID is not range-checked here; only a missing service fails, with the
            // message "service is null".
            creator.postException("err_parameter", "service is null");
            return;
        }

        service.getEmotionPackageList(emotionPackageId, creator);
    }

    @Override
    public void getEmotionPackageDetailInfo(long emotionPackageId, final DataCallback2<EmotionPackageDetailInfo> callback) {
        final ConvertingCallback<EmotionPackageDetailModel, EmotionPackageDetailInfo> creator = new ConvertingCallback<EmotionPackageDetailModel, EmotionPackageDetailInfo>(callback) {
            @Override
            public EmotionPackageDetailInfo convertDo(EmotionPackageDetailModel depDetailModel) {
                return EmotionPackageDetailInfo.fromIdl(depDetailModel);
            }
        };

        EmotionPackageService service = ServiceFactory.get(EmotionPackageService.class);
        // Negative IDs are rejected, but 0 passes. A null service is reported with the same
        // "packageId is invalid" message as a bad ID.
        if (emotionPackageId < 0 || service == null) {
            creator.postException("err_parameter", "packageId is invalid");
            return;
        }

        service.getEmotionPackageDetail(emotionPackageId, creator);

    }

    @Override
    public void purchaseEmotionPackage(long emotionPackageId, DataCallback2<Void> callback) {
        // The anonymous subclass adds nothing to ForwardingCallback.
        final ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback) {
        };

        EmotionPackageService service = ServiceFactory.get(EmotionPackageService.class);
        // Same rule as the detail lookup: -1 fails, while 0 and positive IDs go to
        // purchaseEmotionPackage.
        if (emotionPackageId < 0 || service == null) {
            forwardingCallback.postException("err_parameter", "packageId is invalid");
            return;
        }

        service.purchaseEmotionPackage(emotionPackageId, forwardingCallback);
    }

    @Override
    public void getEmotionPackages(DataCallback2<List<EmotionPackageObject>> callback) {
        ConvertingCallback<List<EmotionPackageModel>, List<EmotionPackageObject>> creator = new ConvertingCallback<List<EmotionPackageModel>, List<EmotionPackageObject>>(callback) {
            @Override
            public List<EmotionPackageObject> convertDo(List<EmotionPackageModel> emotionPackageModels) {
                // This always returns a list, never null. A null or empty response gives an empty
                // list, and models for which fromIdl returns null are skipped, so five models with
                // one such case give four objects.
                List<EmotionPackageObject> emotionPackageObjects = new ArrayList<EmotionPackageObject>();
                if (emotionPackageModels != null && emotionPackageModels.size() > 0) {
                    for (EmotionPackageModel packageModel : emotionPackageModels) {
                        EmotionPackageObject packageObject = EmotionPackageObject.fromIdl(packageModel);
                        if (packageObject != null) {
                            emotionPackageObjects.add(packageObject);
                        }
                    }
                }

                return emotionPackageObjects;
            }
        };

        EmotionPackageService service = ServiceFactory.get(EmotionPackageService.class);
        if (service == null) {
            creator.postException("err_parameter", "service is null");
            return;
        }

        // The package list is taken from the purchase-history call.
        service.getEmotionPackagePurchaseHistory(creator);
    }

    @Override
    public void getEmotionPackageBanners(DataCallback2<List<EmotionPackageBannerObject>> callback) {
        ConvertingCallback<List<EmotionPackageBannerModel>, List<EmotionPackageBannerObject>> creator = new ConvertingCallback<List<EmotionPackageBannerModel>, List<EmotionPackageBannerObject>>(callback) {
            @Override
            public List<EmotionPackageBannerObject> convertDo(List<EmotionPackageBannerModel> emotionPackageBanners) {
                // Unlike getEmotionPackages, a null or empty response yields null here rather than
                // an empty list, so callers must handle both.
                List<EmotionPackageBannerObject> banners = null;
                if (!CollectionUtils7.isNullOrEmpty(emotionPackageBanners)) {
                    // The list is presized to the response, and null results from fromIdl are
                    // dropped.
                    banners = new ArrayList<EmotionPackageBannerObject>(emotionPackageBanners.size());
                    for (EmotionPackageBannerModel emotionPackageBanner : emotionPackageBanners) {
                        EmotionPackageBannerObject bannerObject = EmotionPackageBannerObject.fromIdl(emotionPackageBanner);
                        if (bannerObject != null) {
                            banners.add(bannerObject);
                        }
                    }
                }
                return banners;
            }
        };

        EmotionPackageService service = ServiceFactory.get(EmotionPackageService.class);
        if (service == null) {
            // Unlike the other methods, this message names the banner call.
            creator.postException("err_parameter", "getEmotionPackageBanner service is null");
            return;
        }

        service.getEmotionPackageBanner(creator);
    }

    @Override
    public void getOrgEmotionPackages(GetOrgEmotionPackageReqModel model, DataCallback2<List<OrgEmotionPackageObject>> callback) {

        ConvertingCallback<List<OrgEmotionPackageModel>, List<OrgEmotionPackageObject>> creator = new ConvertingCallback<List<OrgEmotionPackageModel>, List<OrgEmotionPackageObject>>(callback) {
            @Override
            public List<OrgEmotionPackageObject> convertDo(List<OrgEmotionPackageModel> orgEmotionPackageModels) {
                // One static fromIdl call converts the whole list, so handling of null or empty
                // input is left to OrgEmotionPackageObject.
                return OrgEmotionPackageObject.fromIdl(orgEmotionPackageModels);
            }
        };

        EmotionPackageService service = ServiceFactory.get(EmotionPackageService.class);
        if (service == null) {
            creator.postException("err_parameter", "service is null");
            return;
        }

        // The request model is passed on without any null or content check.
        service.getOrgEmotionPackages(model, creator);
    }
}
