/*
 * Process-wide singleton that forwards customer-group message requests to the remote IDL service
 * and reports results through a DataCallback2. Each method wraps the caller's callback in a
 * ConvertingCallback and validates its inputs locally. It then either reports an "err_parameter"
 * exception through that wrapper or issues the service call with the wrapper as the callback.
 * sendMsgAction relays a Void result unchanged, while decodeMsgInfo converts the service model
 * into a DecodeMsgInfoObject.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.svcgrp.model.DecodeMsgInfoModel;
import com.alibaba.android.dingtalkim.chat.svcgrp.object.DecodeMsgInfoObject;
import com.alibaba.android.dingtalkim.chat.svcgrp.object.MsgActionRequestObject;
import com.alibaba.android.dingtalkim.chat.svcgrp.service.IDLCustomerGroupService;
import com.laiwang.idl.client.ServiceFactory;

public class CustomerGroupMsgManager {
    /**
     * create() builds the instance on the first get(). The private constructor makes getInstance
     * the only way to obtain one.
     */
    private static final LazyHolder<CustomerGroupMsgManager> instance = new LazyHolder<CustomerGroupMsgManager>() {
        @Override
        protected CustomerGroupMsgManager create() {
            return new CustomerGroupMsgManager();
        }
    };

    public static CustomerGroupMsgManager getInstance() {
        return instance.get();
    }

    private CustomerGroupMsgManager() {
    }

    /**
     * 发送Msg Action
     * @param msgActionRequestObject object
     * @param callback DataCallback
     */
    public void sendMsgAction(MsgActionRequestObject msgActionRequestObject, DataCallback2<Void> callback) {
        // The identity conversion means the wrapper only relays success and errors to the caller.
        ConvertingCallback<Void, Void> convertingCallback = new ConvertingCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void model) {
                return model;
            }
        };
        
        // The service proxy is fetched before validation, so it is obtained even when the request
        // is then rejected.
        IDLCustomerGroupService service = ServiceFactory.get(IDLCustomerGroupService.class);
        if (msgActionRequestObject == null) {
            convertingCallback.postException("err_parameter","msgActionRequestObject = null");
            return;
        }
        long msgId = msgActionRequestObject.getMsgId();
        String cid = msgActionRequestObject.getCid();
        String actionType = msgActionRequestObject.getActionType();
        // All three fields are required: a positive msgId and non-empty cid and actionType.
        // Otherwise a parameter error is posted and no service call is made.
        if (msgId > 0 && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(actionType)) {
            service.doMsgAction(msgActionRequestObject.toIdl(), convertingCallback);

        } else {
            convertingCallback.postException("err_parameter", "invalid params for msgActionRequestObject, msgId, cid or actionType");
        }
    }

    /**
     * 解析群服务消息
     * @param serviceMsgInfo 消息内容
     * @param userId 用户id
     * @param extraInfo 其他信息
     * @param callback DataCallback 对应 DecodeMsgInfoObject
     */
    public void decodeMsgInfo(String serviceMsgInfo, String userId, String extraInfo, DataCallback2<DecodeMsgInfoObject> callback) {
        // Converts the service's DecodeMsgInfoModel into the object handed to the caller.
        ConvertingCallback<DecodeMsgInfoModel, DecodeMsgInfoObject> convertingCallback = new ConvertingCallback<DecodeMsgInfoModel,
                DecodeMsgInfoObject>(callback) {
            @Override
            public DecodeMsgInfoObject convertDo(DecodeMsgInfoModel model) {
                return DecodeMsgInfoObject.fromIdl(model);
            }
        };
        
        IDLCustomerGroupService service = ServiceFactory.get(IDLCustomerGroupService.class);
        // Only serviceMsgInfo is validated; userId and extraInfo are passed on as given, even if
        // null or empty.
        if (TextUtils.isEmpty(serviceMsgInfo)) {
            convertingCallback.postException("err_parameter", "invalid params for decMsgInfo");
            return;
        } else {
            service.decMsgInfo(serviceMsgInfo, userId, extraInfo, convertingCallback);
        }
    }
}
