/*
 * Forwards group topic emotion replies and recalls, topic and reply queries and repeat counts to
 * remote IDL services from ServiceFactory. Each server response is adapted to the caller's
 * DataCallback2 through a ConvertingCallback. Five of the six methods return silently on a null
 * callback and report "101002"/"PARAMETER_ERR" for an invalid request before anything is sent.
 * Reply and recall choose between V2 calls, which also store the outcome through
 * LocalEmotionHelper, and the older calls, depending on ImGrayConfig.isEmotionReplyOptEnabled.
 */
package taurus;

import com.alibaba.android.dingtalkim.plusonescene.model.RepeatMsgRequest;
import com.alibaba.android.dingtalkim.plusonescene.model.RepeatMsgResponse;
import com.alibaba.android.dingtalkim.plusonescene.object.RepeatMsgResponseObject;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionList;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionRecallRequest;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionRecallResponse;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionReplyRequest;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionReplyResponse;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicModel;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicReplyList;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionQueryObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionRecallObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionReplyObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicQueryObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicReplyQueryObject;
import com.alibaba.android.dingtalkim.topic.service.GroupConvTopicOptService;
import com.alibaba.android.dingtalkim.topic.service.GroupConvTopicService;
import com.laiwang.idl.client.ServiceFactory;

public class GroupTopicApiImpl implements GroupTopicApi {

    /**
     * Only the V2 emotion calls go through here; every other request uses GroupConvTopicService
     * directly, whatever isJgaEnabled returns.
     */
    private GroupConvTopicService getService() {
        if (ImGrayConfig.isJgaEnabled()) {
            return ServiceFactory.get(GroupConvTopicOptService.class);
        } else {
            return ServiceFactory.get(GroupConvTopicService.class);
        }
    }

    /**
     * A null callback means nothing is sent and the emotion cache is left untouched.
     */
    @Override
    public void replyTopicEmotion(final GroupTopicEmotionReplyObject requestObject,
                                 DataCallback2<Void> callback2) {
        if (callback2 == null) {
            return;
        }
        GroupConvTopicEmotionReplyRequest idlRequest = GroupTopicEmotionReplyObject.toIdl(requestObject);
        // This check comes before the cache update, so a request that fails conversion needs no
        // revert.
        if (idlRequest == null) {
            callback2.onException("101002", "PARAMETER_ERR");
            return;
        }

        // Runs before either branch sends, so the local cache records the reply ahead of the
        // server answer. Either branch reverts it through onEmotionReplyFail on error.
        EmotionCacheHelper.getInstance().onEmotionReply(requestObject);
        if (ImGrayConfig.isEmotionReplyOptEnabled()) {
            // Wraps the caller's Void callback. On success the reply is saved locally, and if a
            // result came back its version goes to the cache (for example version 5 for the source
            // message), then the caller gets null.
            DataCallback2<EmotionReplyResult> origin = new DataCallback2<EmotionReplyResult>() {
                @Override
                public void onDataReceived(EmotionReplyResult result) {
                    Logger3.log("EmotionReply", "GroupTopicApiImpl.sendEmotionReply.onDataReceived:mid=",
                            requestObject.mSourceMessageId, ",version=", result == null ? null : result.getVersion());
                    LocalEmotionHelper.INSTANCE.saveReply(requestObject, result);
                    if (result != null) {
                        EmotionCacheHelper.getInstance().onVersionUpdate(requestObject.mSourceMessageId, result.getVersion());
                    }
                    callback2.onDataReceived(null);
                }

                // Reverts the cache entry added before sending, then passes the same code and
                // reason on.
                @Override
                public void onException(String code, String reason) {
                    Logger3.log("EmotionReply", "GroupTopicApiImpl.sendEmotionReply.onException:", code);
                    EmotionCacheHelper.getInstance().onEmotionReplyFail(requestObject);
                    callback2.onException(code, reason);
                }

                // Progress is forwarded with null data because the caller's callback carries Void.
                @Override
                public void onProgress(EmotionReplyResult data, int progress) {
                    callback2.onProgress(null, progress);
                }
            };

            GroupConvTopicService service = getService();
            // Turns the raw response into an EmotionReplyResult before origin sees it.
            ConvertingCallback<GroupConvTopicEmotionReplyResponse, EmotionReplyResult> callback =
                new ConvertingCallback<GroupConvTopicEmotionReplyResponse, EmotionReplyResult>(origin) {
                    @Override
                    public EmotionReplyResult convertDo(GroupConvTopicEmotionReplyResponse value) {
                        return EmotionReplyResult.Companion.fromResponse(value);
                    }
                };
            // Only with the fail-notice flag is a TimeoutFilter of 60 * 1000 = 60,000 ms attached
            // ahead of the callback; otherwise no timeout filter is added here.
            if (ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
                TimeoutFilter filter = new TimeoutFilter();
                filter.setTimeout(60 * 1000L);
                callback.addBeforeFiler(filter);
            }
            service.emotionReplyV2(idlRequest, callback);
        } else {
            // The older path saves nothing locally and hands null to the caller on success; its
            // onException override undoes the cache update before super forwards the error.
            ServiceFactory.get(GroupConvTopicService.class).emotionReply(idlRequest, new ConvertingCallback<Void, Void>(callback2) {
                @Override
                public Void convertDo(Void value) {
                    return null;
                }

                @Override
                public void onException(String code, String reason) {
                    EmotionCacheHelper.getInstance().onEmotionReplyFail(requestObject);
                    super.onException(code, reason);
                }
            });
        }
    }

    /**
     * Unlike replyTopicEmotion, this method does not touch EmotionCacheHelper, so on error only
     * the caller is told.
     */
    @Override
    public void recallTopicEmotion(final GroupTopicEmotionRecallObject requestObject, DataCallback2<Void> callback) {
        if (callback == null) {
            return;
        }
        GroupConvTopicEmotionRecallRequest idlRequest = GroupTopicEmotionRecallObject.toIdl(requestObject);
        if (idlRequest == null) {
            callback.onException("101002", "PARAMETER_ERR");
            return;
        }

        if (ImGrayConfig.isEmotionReplyOptEnabled()) {
            DataCallback2<EmotionRecallResult> origin = new DataCallback2<EmotionRecallResult>() {
                @Override
                public void onDataReceived(EmotionRecallResult result) {
                    // The result is stored as received, then the caller gets null since its type
                    // is Void.
                    LocalEmotionHelper.INSTANCE.saveRecall(requestObject, result);
                    callback.onDataReceived(null);
                }

                @Override
                public void onException(String code, String reason) {
                    callback.onException(code, reason);
                }

                @Override
                public void onProgress(EmotionRecallResult data, int progress) {
                    callback.onProgress(null, progress);
                }
            };

            // Recall uses getService, so the service chosen by isJgaEnabled also applies here; no
            // timeout filter is attached on this path.
            getService().emotionRecallV2(idlRequest, new ConvertingCallback<GroupConvTopicEmotionRecallResponse, EmotionRecallResult>(origin) {
                @Override
                public EmotionRecallResult convertDo(GroupConvTopicEmotionRecallResponse value) {
                    return EmotionRecallResult.Companion.fromResponse(value);
                }
            });
        } else {
            // The older recall stores nothing locally and leaves errors to ConvertingCallback's
            // default handling.
            ServiceFactory.get(GroupConvTopicService.class).emotionRecall(idlRequest, new ConvertingCallback<Void, Void>(callback) {
                @Override
                public Void convertDo(Void value) {
                    return null;
                }
            });
        }
    }

    /**
     * Converts the request only after the null check and hands the server's emotion list to the
     * caller unchanged.
     */
    @Override
    public void queryTopicEmotions(GroupTopicEmotionQueryObject requestObj,
                                   DataCallback2<GroupConvTopicEmotionList> callback2) {
        if (callback2 == null) {
            return;
        }
        if (requestObj == null) {
            callback2.onException("101002", "PARAMETER_ERR");
            return;
        }
        ServiceFactory.get(GroupConvTopicService.class)
                .getTopicEmotions(GroupTopicEmotionQueryObject.toIdl(requestObj),
                        new ConvertingCallback<GroupConvTopicEmotionList, GroupConvTopicEmotionList>(callback2) {
                            @Override
                            public GroupConvTopicEmotionList convertDo(GroupConvTopicEmotionList value) {
                                return value;
                            }
                        });
    }

    /**
     * Same pattern as queryTopicEmotions: null checks, then the model is passed through unchanged.
     */
    @Override
    public void queryTopic(GroupTopicQueryObject requestObject, DataCallback2<GroupConvTopicModel> callback2) {
        if (callback2 == null) {
            return;
        }
        if (requestObject == null) {
            callback2.onException("101002", "PARAMETER_ERR");
            return;
        }
        ServiceFactory.get(GroupConvTopicService.class).getTopic(GroupTopicQueryObject.toIdl(requestObject),
                new ConvertingCallback<GroupConvTopicModel, GroupConvTopicModel>(callback2) {
                    @Override
                    public GroupConvTopicModel convertDo(GroupConvTopicModel value) {
                        return value;
                    }
                });
    }

    /**
     * Same pattern again, calling getTopicReplys and passing the reply list through unchanged.
     */
    @Override
    public void queryTopicReplies(GroupTopicReplyQueryObject requestObject, DataCallback2<GroupConvTopicReplyList> callback2) {
        if (callback2 == null) {
            return;
        }
        if (requestObject == null) {
            callback2.onException("101002", "PARAMETER_ERR");
            return;
        }
        ServiceFactory.get(GroupConvTopicService.class)
                .getTopicReplys(GroupTopicReplyQueryObject.toIdl(requestObject),
                        new ConvertingCallback<GroupConvTopicReplyList, GroupConvTopicReplyList>(callback2) {
                            @Override
                            public GroupConvTopicReplyList convertDo(GroupConvTopicReplyList value) {
                                return value;
                            }
                        });
    }

    /**
     * Unlike the other methods, this one has no null-callback or parameter check; it builds the
     * RepeatMsgRequest from msgId and times and converts the answer with fromIdl.
     */
    @Override
    public void updateRepeatCount(long msgId, int times, DataCallback2<RepeatMsgResponseObject> callback2) {
        RepeatMsgRequest idlRequest = new RepeatMsgRequest();
        idlRequest.msgId = msgId;
        idlRequest.times = times;
        ServiceFactory.get(GroupConvTopicService.class).repeat(idlRequest,
                new ConvertingCallback<RepeatMsgResponse, RepeatMsgResponseObject>(callback2) {
                    @Override
                    public RepeatMsgResponseObject convertDo(RepeatMsgResponse value) {
                        return RepeatMsgResponseObject.fromIdl(value);
                    }
                });
    }

}
