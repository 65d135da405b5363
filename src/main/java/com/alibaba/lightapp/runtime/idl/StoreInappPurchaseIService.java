/*
 * Declares in-app purchase order calls. createOrder takes a product id, while the pay URL, inquiry
 * and close calls each take an order id. Creating and inquiring both return an
 * InappPurchaseResult, and closing an unpaid order answers with a Boolean.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.InappPayUrlModel;
import com.alibaba.lightapp.runtime.idl.model.InappPurchaseResult;
import com.laiwang.idl.AppName;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface StoreInappPurchaseIService extends ServiceBase {
    /*
    * 创建订单
    * */
    void createOrder( String productId,ServiceCallback<InappPurchaseResult> callback);
    /*
    * 获取支付地址
    * */
    void getPayUrl( String orderId ,ServiceCallback<InappPayUrlModel> callback);
    /*
    * 查询订单
    * */
    void inquiry( String orderId ,ServiceCallback<InappPurchaseResult> callback);
    
    /*关闭未支付的订单*/
    void closeUnPayOrder(String orderId,ServiceCallback<Boolean> callback);
}
