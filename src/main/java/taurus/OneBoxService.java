/*
 * Sends onebox requests through IDLOneboxService from ServiceFactory, and each reply passes
 * through a ConvertingCallback that turns IDL models into app objects. Methods that take a single
 * conversationId reject 0 at once through onException with an empty code, before any request. Only
 * listNewestOneBox shares state across calls, through OneBoxCache keyed by conversation id: it
 * answers from a cached object when one is found, and it stores each fresh reply there. List
 * results stay null when the reply is null; otherwise each model is converted in order.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.ActionObject;
import com.alibaba.android.dingtalkim.models.ActionResultObject;
import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.models.OneBoxObject;
import com.alibaba.android.dingtalkim.models.WorkItemObject;
import com.alibaba.android.dingtalkim.models.idl.ActionModel;
import com.alibaba.android.dingtalkim.models.idl.ActionResultModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModelList;
import com.alibaba.android.dingtalkim.models.idl.OneboxModel;
import com.alibaba.android.dingtalkim.models.idl.WorkItemModel;
import com.alibaba.android.dingtalkim.models.idl.service.IDLOneboxService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class OneBoxService {
    private static OneBoxService instance = null;

    /**
     * Synchronized lazy creation; with the private constructor, this is the only way to get an
     * instance.
     */
    public static synchronized OneBoxService getInstance() {
        if (instance == null) {
            instance = new OneBoxService();
        }
        return instance;
    }

    private OneBoxService() {
    }

    /**
     * When OneBoxCache holds an object for this conversation, count is not used and the caller is
     * answered inside this call, before it returns.
     */
    public void listNewestOneBox(long conversationId, int count, final DataCallback2<OneBoxObject> callback) {
        // 0 counts as a missing conversation id and fails before the cache is read.
        if (conversationId == 0) {
            callback.onException("", "openid is empty");
            return;
        }
        OneBoxObject cache = OneBoxCache.get(conversationId);
        if (cache != null) {
            callback.onDataReceived(cache);
            return;
        }

        ConvertingCallback<OneboxModel, OneBoxObject> convertCalback = new ConvertingCallback<OneboxModel, OneBoxObject>(callback) {
            @Override
            public OneBoxObject convertDo(OneboxModel source) {
                OneBoxObject oneBox = OneBoxObject.fromModelIDL(source);
                // The converted object is cached before it is returned, so a later call for the
                // same conversation can be served from OneBoxCache whatever count it passes.
                OneBoxCache.put(conversationId, oneBox);
                return oneBox;
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.listNewest(conversationId, count, convertCalback);
    }

    /**
     * Sends readBusinessItem for appId and businessId in the conversation; on success the caller
     * gets null, because convertDo discards the Void result.
     */
    public void readBusinessItem2(long conversationId, long appId, long businessId, DataCallback2<Void> callback) {
        if (conversationId == 0) {
            callback.onException("", "openid is empty");
            return;
        }
        ConvertingCallback<Void, Void> convertCalback = new ConvertingCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void source) {
                return null;
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.readBusinessItem(conversationId, appId, businessId, convertCalback);
    }

    public void getBusinessItems2(final long conversationId, final long bizId, final long itemId, int count, final DataCallback2<List<BusinessItemObject>> callback) {
        if (conversationId == 0) {
            callback.onException("", "openid is empty");
            return;
        }

        ConvertingCallback<List<BusinessItemModel>, List<BusinessItemObject>> convertCalback = new ConvertingCallback<List<BusinessItemModel>, List<BusinessItemObject>>(callback) {
            @Override
            public List<BusinessItemObject> convertDo(List<BusinessItemModel> source) {
                // A null reply stays null rather than becoming an empty list, so callers must tell
                // no data from zero items; two models, for example, give a two-element list in the
                // same order.
                List<BusinessItemObject> objList = null;
                if (source != null) {
                    objList = new ArrayList<BusinessItemObject>();
                    for (BusinessItemModel model : source) {
                        objList.add(BusinessItemObject.fromIdlModel(model));
                    }
                }
                return objList;
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.getBusinessItems(conversationId, bizId, itemId, count, convertCalback);

    }

    /**
     * Follows the same flow as getAllWorkItems but also sends appIds, which are forwarded without
     * a null or empty check.
     */
    public void getWorkItemsBatch2(long conversationId, List<Long> appIds, long itemId, int count, final DataCallback2<List<WorkItemObject>> callback) {
        if (conversationId == 0) {
            callback.onException("", "openid is empty");
            return;
        }
        ConvertingCallback<List<WorkItemModel>, List<WorkItemObject>> convertCalback = new ConvertingCallback<List<WorkItemModel>, List<WorkItemObject>>(callback) {
            @Override
            public List<WorkItemObject> convertDo(List<WorkItemModel> source) {
                List<WorkItemObject> objList = null;
                if (source != null) {
                    objList = new ArrayList<WorkItemObject>();
                    for (WorkItemModel model : source) {
                        // fromModelIDL is called on a fresh WorkItemObject, and its return value
                        // is what gets added.
                        objList.add(new WorkItemObject().fromModelIDL(model));
                    }
                }
                return objList;
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.getWorkItemsBatch(conversationId, appIds, itemId, count, convertCalback);
    }

    /**
     * Calls getAllWorkItemsV2 on the service; the conversion matches getWorkItemsBatch2.
     */
    public void getAllWorkItems(long conversationId, long itemId, int count, final DataCallback2<List<WorkItemObject>> callback) {
        if (conversationId == 0) {
            callback.onException("", "openid is empty");
            return;
        }
        ConvertingCallback<List<WorkItemModel>, List<WorkItemObject>> convertCalback = new ConvertingCallback<List<WorkItemModel>, List<WorkItemObject>>(callback) {
            @Override
            public List<WorkItemObject> convertDo(List<WorkItemModel> source) {
                List<WorkItemObject> objList = null;
                if (source != null) {
                    objList = new ArrayList<WorkItemObject>();
                    for (WorkItemModel model : source) {
                        objList.add(new WorkItemObject().fromModelIDL(model));
                    }

                }
                return objList;
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.getAllWorkItemsV2(conversationId, itemId, count, convertCalback);

    }

    /**
     * 根据OAConvOpenId 获取OA审批Onebox消息
     *
     * @param conversationId OA审批会话OpenId
     * @param itemId         上次拉取的卡片Id
     * @param count          拉取卡片数量
     */
    public void getOAConvOneBox(long conversationId, final long itemId, int count, final DataCallback2<OneBoxObject> callback) {
        // A 0 id fails with the message "orgId is empty"; unlike listNewestOneBox, this method
        // neither reads nor fills OneBoxCache, so every call goes to the server.
        if (conversationId == 0) {
            callback.onException("", "orgId is empty");
            return;
        }

        ConvertingCallback<OneboxModel, OneBoxObject> convertCalback = new ConvertingCallback<OneboxModel, OneBoxObject>(callback) {
            @Override
            public OneBoxObject convertDo(OneboxModel source) {
                return OneBoxObject.fromModelIDL(source);
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.getOAConvOneboxV2(conversationId, itemId, count, convertCalback);

    }

    /**
     * Sends one ActionModel and gets back a list of ActionModel, each turned into an ActionObject;
     * inside convertDo the loop's model shadows this parameter.
     */
    public void doAction2(ActionModel model, DataCallback2<List<ActionObject>> callback) {
        ConvertingCallback<List<ActionModel>, List<ActionObject>> convertCalback = new ConvertingCallback<List<ActionModel>, List<ActionObject>>(callback) {
            @Override
            public List<ActionObject> convertDo(List<ActionModel> source) {
                List<ActionObject> models = null;
                if (null != source) {
                    models = new ArrayList<ActionObject>();
                    for (ActionModel model : source) {
                        models.add(ActionObject.fromModelIDL(model));
                    }
                }
                return models;
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.doAction(model, convertCalback);
    }

    /**
     * Sends the same kind of request through doActionV2, but the reply is a single
     * ActionResultModel converted by ActionResultObject.fromIdl.
     */
    public void doActionV22(ActionModel model, DataCallback2<ActionResultObject> callback) {
        ConvertingCallback<ActionResultModel, ActionResultObject> convertCalback = new ConvertingCallback<ActionResultModel, ActionResultObject>(callback) {
            @Override
            public ActionResultObject convertDo(ActionResultModel source) {
                return ActionResultObject.fromIdl(source);
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.doActionV2(model, convertCalback);
    }

    /**
     * Nothing is checked here: conversationIds, firstBizId and firstMsgId are forwarded as given,
     * and the BusinessItemModelList reply is wrapped by BusinessItemListResult.fromModel.
     */
    public void getBusinessItemsByOpenIds(List<Long> conversationIds, long firstBizId, long firstMsgId, int count, final DataCallback2<BusinessItemListResult> callback) {
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        ConvertingCallback<BusinessItemModelList, BusinessItemListResult> convertCalback = new ConvertingCallback<BusinessItemModelList, BusinessItemListResult>(callback) {
            @Override
            public BusinessItemListResult convertDo(BusinessItemModelList source) {
                return BusinessItemListResult.fromModel(source);
            }
        };
        service.getBusinessItemsByOpenIds(conversationIds, firstBizId, firstMsgId, count, convertCalback);
    }

    public void removeWorkItems2(final Long orgId, List<Long> appIds, final DataCallback2<Void> callback) {
        // The Long orgId must give a positive value through NumberUtils.toLongValue; otherwise the
        // error, with code "removeWorkItems", is posted through MainThreadHandler instead of being
        // raised inside this call.
        if (NumberUtils.toLongValue(orgId) <= 0) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onException("removeWorkItems", "orgId illegal!!!");
                }
            });
            return;
        }
        ConvertingCallback<Void, Void> convertCalback = new ConvertingCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void source) {
                // On success the caller receives null data.
                return null;
            }
        };
        IDLOneboxService service = ServiceFactory.get(IDLOneboxService.class);
        service.removeWorkItems(orgId, appIds, convertCalback);
    }
}
