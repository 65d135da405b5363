/*
 * Converts read-status records for at-mentions from the IDL model into a serializable object, one
 * at a time through fromIdl or in bulk through fromIdlList, which reuses fromIdl for each element.
 */
package com.alibaba.wukong.im;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.idl.im.models.AtMsgStatusModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.BaseStringUtils;

public class AtMeStatusObject implements Serializable {
    private static final long serialVersionUID = -8612725864619152727L;

    /**
     * Values READ and UNREAD are the ones readStatus is compared against.
     */
    public static final int READ = 2;
    public static final int UNREAD = 1;

    @JSONField(name = "openId")
    public long openId;

    @JSONField(name = "readStatus")
    public int readStatus;

    /**
     * Returns null for a null model; otherwise copies openId and status through the
     * BaseStringUtils converters into primitive fields.
     */
    public static AtMeStatusObject fromIdl(AtMsgStatusModel atMsgStatusModel) {
        if (atMsgStatusModel == null) {
            return null;
        }
        AtMeStatusObject atMeStatusObject = new AtMeStatusObject();
        atMeStatusObject.openId = BaseStringUtils.longValue(atMsgStatusModel.openId);
        atMeStatusObject.readStatus = BaseStringUtils.intValue(atMsgStatusModel.status);
        return atMeStatusObject;
    }

    public static List<AtMeStatusObject> fromIdlList(List<AtMsgStatusModel> atMsgStatusModels) {
        // Null and empty input both return null, not an empty list.
        if (atMsgStatusModels == null || atMsgStatusModels.isEmpty()) {
            return null;
        }

        List<AtMeStatusObject> objectList= new ArrayList<AtMeStatusObject>();
        for (AtMsgStatusModel atMsgStatusModel : atMsgStatusModels) {
            AtMeStatusObject object = fromIdl(atMsgStatusModel);
            // Null elements give null from fromIdl and are dropped, so input [a, null, b] yields a
            // list of two.
            if (object != null) {
                objectList.add(object);
            }
        }
        return objectList;
    }
}
