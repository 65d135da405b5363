/*
 * Sends emotion requests and hands the results back through the caller's DataCallback2. Most calls
 * fetch ImgResIService from ServiceFactory, wrap the caller's callback and pass the request to
 * that service; uploadDynamicEmotion goes through UploadManager2 instead. A ConvertingCallback
 * turns each IDL model into the caller-facing object in convertDo, while a ForwardingCallback
 * hands the result type on without a conversion step. Several methods check their input, and
 * sometimes the service lookup, before sending, and report err_parameter without making a request.
 * The only state is the shared instance that getInstance creates lazily.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;
import com.alibaba.android.dingtalkim.models.EmotionResultObject;
import com.alibaba.android.dingtalkim.models.EmotionVersionObject;
import com.alibaba.android.dingtalkim.models.RecommendEmotionObject;
import com.alibaba.android.dingtalkim.models.TopicDataObject;
import com.alibaba.android.dingtalkim.models.TopicEmotionObject;
import com.alibaba.android.dingtalkim.models.idl.CustomEmotionAddResultModel;
import com.alibaba.android.dingtalkim.models.idl.CustomEmotionPackageModel;
import com.alibaba.android.dingtalkim.models.idl.DynamicEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.DynamicEmotionSearchModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionIconResultModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionResultModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionVersionModel;
import com.alibaba.android.dingtalkim.models.idl.RecommendEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.ReportEmotionRequestModel;
import com.alibaba.android.dingtalkim.models.idl.TopicDataModel;
import com.alibaba.android.dingtalkim.models.idl.TopicEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.service.ImgResIService;
import com.alibaba.wukong.upload.UploadParams;
import com.laiwang.idl.client.ServiceFactory;

import java.util.List;

public class EmotionApiImpl implements EmotionApi {
    /**
     * Set by getInstance on its first call and never cleared afterwards.
     */
    private static EmotionApiImpl instance = null;

    /**
     * Synchronizing the whole method means two threads making the first call at once still see one
     * shared instance, at the cost of taking the lock on every call.
     */
    public static synchronized EmotionApiImpl getInstance() {
        if (instance == null) {
            instance = new EmotionApiImpl();
        }
        return instance;
    }

    @Override
    public void removeCustomEmotions(List<Long> emotionIds, DataCallback2<Long> callback) {
        // ForwardingCallback has a single type parameter, so the Long result from the service
        // reaches the caller without a convertDo step; the empty braces create an anonymous
        // subclass.
        ForwardingCallback<Long> forwardingCallback = new ForwardingCallback<Long>(callback) {
        };

        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        // An empty list such as [] is rejected like null, so the service is only called with at
        // least one id; a missing service gives the same err_parameter.
        if (emotionIds == null
                || emotionIds.size() <= 0
                || service == null) {
            forwardingCallback.postException("err_parameter", "param is invalid");
            return;
        }
        service.removeCustomEmotions(emotionIds, forwardingCallback);
    }

    @Override
    public void getCustomEmotions(long lastEmotionId, DataCallback2<EmotionPackage> callback) {
        // convertDo maps the CustomEmotionPackageModel page into an EmotionPackage before the
        // caller sees it.
        ConvertingCallback<CustomEmotionPackageModel, EmotionPackage> convertingCallback = new ConvertingCallback<CustomEmotionPackageModel, EmotionPackage>(callback) {
            @Override
            public EmotionPackage convertDo(CustomEmotionPackageModel source) {
                return EmotionPackage.fromModel(source);
            }
        };

        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        // lastEmotionId is passed through unchecked, including 0; only a missing service is
        // reported, with the message "service is null".
        if (null == service) {
            convertingCallback.postException("err_parameter", "service is null");
        } else {
            service.getEmotions(lastEmotionId, convertingCallback);
        }
    }

    @Override
    public void addImAuthEmotion(String sessionId, String mediaId, String path, String extension, DataCallback2<EmotionAddResult> callback) {
        ConvertingCallback<CustomEmotionAddResultModel, EmotionAddResult> convertingCallback = new ConvertingCallback<CustomEmotionAddResultModel, EmotionAddResult>(callback) {
            @Override
            public EmotionAddResult convertDo(CustomEmotionAddResultModel source) {
                return EmotionAddResult.fromModel(source);
            }
        };

        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        // Only mediaId is required; sessionId, path and extension go to the service as given, even
        // if they are null or empty.
        if (TextUtils.isEmpty(mediaId) || service == null) {
            convertingCallback.postException("err_parameter", "param is invalid");
        } else {
            service.addImAuthEmotion(sessionId, mediaId, path, extension, convertingCallback);
        }
    }

    @Override
    public void addLoginAuthEmotion(String mediaId, String path, String extension, DataCallback2<EmotionAddResult> callback) {
        ConvertingCallback<CustomEmotionAddResultModel, EmotionAddResult> convertingCallback = new ConvertingCallback<CustomEmotionAddResultModel, EmotionAddResult>(callback) {
            @Override
            public EmotionAddResult convertDo(CustomEmotionAddResultModel source) {
                return EmotionAddResult.fromModel(source);
            }
        };

        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        // Same rule as addImAuthEmotion, only without a session id: an empty or null mediaId, or a
        // missing service, yields err_parameter, and path and extension are not checked.
        if (TextUtils.isEmpty(mediaId) || service == null) {
            convertingCallback.postException("err_parameter", "param is invalid");
        } else {
            service.addLoginAuthEmotion(mediaId, path, extension, convertingCallback);
        }
    }

    @Override
    public void getDynamicEmotionById(String emotionId, DataCallback2<DynamicEmotionObject> callback) {
        // Without a callback the method returns before the service lookup, so no request is sent
        // when nothing would receive the result.
        if (callback == null) {
            return;
        }
        ConvertingCallback<DynamicEmotionModel, DynamicEmotionObject> convertingCallback = new ConvertingCallback<DynamicEmotionModel, DynamicEmotionObject>(callback) {
            @Override
            public DynamicEmotionObject convertDo(DynamicEmotionModel source) {
                return DynamicEmotionObject.fromIDL(source);
            }
        };
        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        // An empty emotionId or a missing service is reported through the wrapping callback rather
        // than directly to the caller's one.
        if (TextUtils.isEmpty(emotionId) || service == null) {
            convertingCallback.postException("err_parameter", "param is invalid");
            return;
        }

        service.getDynamicEmotionById(emotionId, convertingCallback);
    }

    /**
     * Uploads the file (with an auth media id) and reports its media id and auth media id as a
     * DynamicEmotionObject. An empty path ends in err_parameter; upload errors pass on their code.
     */
    @Override
    public void uploadDynamicEmotion(String filePath, final DataCallback2<DynamicEmotionObject> callback) {
        // A null callback stops the call before any upload; an empty path is reported straight to
        // the caller's callback, not through a wrapper.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            callback.onException("err_parameter", "param is invalid");
            return;
        }
        UploadParams params = new UploadParams();
        // Asking for an auth media id is what lets onSuccess read getAuthMediaId from the upload
        // result.
        params.setNeedAuthMediaId(true);
        params.setFilePath(filePath);
        UploadManager2.getInstance().doUploadFile(params, new UploadCallback2<UploadResult2>() {
            // Progress updates are dropped, so the caller only hears about success or failure.
            @Override
            public void onProgress(long current, long total, int percent) {
            }

            @Override
            public void onSuccess(UploadResult2 result) {
                // Only mediaId and authMediaId are set; every other field of the new
                // DynamicEmotionObject keeps its default.
                DynamicEmotionObject emotion = new DynamicEmotionObject();
                emotion.mediaId = result.getMediaId();
                emotion.authMediaId = result.getAuthMediaId();
                callback.onDataReceived(emotion);
            }

            @Override
            public void onException(int code, String reason) {
                // The int upload code becomes the string code that DataCallback2 takes; for
                // example, a code of 7 is passed on as "7".
                callback.onException(String.valueOf(code), reason);
            }
        });
    }

    public void getEmotionByVersions2(EmotionVersionObject version, DataCallback2<EmotionResultObject> callback) {
        final EmotionVersionModel versionModel = EmotionVersionObject.toIdl(version);
        // When toIdl yields null, no request is made: the callback, if any, gets code "0" with the
        // app's localized unknown_error text, and a trace is recorded under "im" whether or not a
        // callback was given.
        if (versionModel == null) {
            if (callback != null) {
                callback.onException("0", AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.unknown_error));
            }
            TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{
                    "[ImgResAPIImpl] getEmotionByVersions error: toIdl is null"
            }));
            return;
        }
        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        // The reply is converted with EmotionResultObject.fromIdl before it reaches the caller.
        service.getEmotionByVersions(versionModel, new ConvertingCallback<EmotionResultModel, EmotionResultObject>(callback) {
            @Override
            public EmotionResultObject convertDo(EmotionResultModel source) {
                return EmotionResultObject.fromIdl(source);
            }
        });
    }

    /**
     * topicId, version and packId are forwarded without checks; the TopicDataModel reply becomes a
     * TopicDataObject.
     */
    public void getTopicEmotions2(long topicId, long version, final int packId, DataCallback2<TopicDataObject> callback) {
        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        service.getTopicEmotions(topicId, version, packId, new ConvertingCallback<TopicDataModel, TopicDataObject>(callback) {
            @Override
            public TopicDataObject convertDo(TopicDataModel source) {
                return TopicDataObject.fromIdl(source);
            }
        });
    }

    /**
     * packId and emotionId are forwarded as given, and the TopicEmotionModel reply is converted
     * with TopicEmotionObject.fromIdl.
     */
    public void getTopicEmotionDetail2(long packId, long emotionId, DataCallback2<TopicEmotionObject> callback) {
        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        service.getTopicEmotionDetail(packId, emotionId, new ConvertingCallback<TopicEmotionModel, TopicEmotionObject>(callback) {
            @Override
            public TopicEmotionObject convertDo(TopicEmotionModel source) {
                return TopicEmotionObject.fromIdl(source);
            }
        });
    }

    /**
     * keyword, offset and count are handed unchecked to searchDynamicEmotionsWithCursor, and the
     * reply is wrapped by DynamicEmotionSearchResult.fromModel.
     */
    public void searchDynamicEmotions(long conversationId, String keyword, long offset, long count, DataCallback2<DynamicEmotionSearchResult> callback) {
        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        service.searchDynamicEmotionsWithCursor(conversationId, keyword, offset, count, new ConvertingCallback<DynamicEmotionSearchModel, DynamicEmotionSearchResult>(callback) {
            @Override
            public DynamicEmotionSearchResult convertDo(DynamicEmotionSearchModel source) {
                return DynamicEmotionSearchResult.fromModel(source);
            }
        });
    }

    /**
     * Takes no input; the EmotionIconResultModel reply becomes an EmotionIconResult.
     */
    public void getEmotionIcon2(DataCallback2<EmotionIconResult> callback) {
        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        service.getEmotionIcon(new ConvertingCallback<EmotionIconResultModel, EmotionIconResult>(callback) {
            @Override
            public EmotionIconResult convertDo(EmotionIconResultModel source) {
                return EmotionIconResult.fromModel(source);
            }
        });
    }

    /**
     * version is handed to getRecommendEmotionByVersion as given.
     */
    public void getRecommendEmotion(long version, DataCallback2<RecommendEmotionObject> callback) {
        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        service.getRecommendEmotionByVersion(version, new ConvertingCallback<RecommendEmotionModel, RecommendEmotionObject>(callback) {
            @Override
            public RecommendEmotionObject convertDo(RecommendEmotionModel source) {
                return RecommendEmotionObject.fromIdl(source);
            }
        });
    }

    public void reportEmotion2(ReportEmotionRequestModel report, DataCallback2<Void> callback) {
        // With a null callback nothing is sent at all, so the report is dropped.
        if (callback == null) {
            return;
        }
        // A null report counts as success: the caller gets null data and no request is made.
        if (report == null) {
            callback.onDataReceived(null);
            return;
        }

        ImgResIService service = ServiceFactory.get(ImgResIService.class);
        // The identity convertDo hands the Void result, which is null, straight to the caller.
        service.reportEmotion(report, new ConvertingCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void source) {
                return source;
            }
        });
    }
}
