/*
 * Copies an intent-recognition result from IntentRecognizeResult into a serializable object. The
 * copy runs one way only and returns null for null input.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.IntentRecognizeResult;

import java.io.Serializable;

import taurus.NumberUtils;

public class IntentRecognizeResultObject implements Serializable {

    private static final long serialVersionUID = 5571224415014813728L;

    /**
     * 是否成功
     */
    public boolean isSuccess;

    /**
     * 识别结果
     */
    public String name;

    public String icon;

    /**
     * 跳转url
     */
    public String url;

    public String logMap;




    public static IntentRecognizeResultObject fromIdl(IntentRecognizeResult idlModel){

        if(idlModel == null){
            return null;
        }

        IntentRecognizeResultObject model = new IntentRecognizeResultObject();

        // isSuccess goes through NumberUtils.booleanValue to fill the primitive field. logMap here
        // is a single String and is copied as is.
        model.isSuccess = NumberUtils.booleanValue(idlModel.isSuccess);
        model.name = idlModel.name;
        model.icon = idlModel.icon;
        model.url = idlModel.url;
        model.logMap = idlModel.logMap;

        return model;
    }

}
