/*
 * Holds org and agent ids, an open type and a mini app id, decoded by FieldId and printed by
 * toString. Two constants name request types, but decode does not check openType against them.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.StringUtils3;

public class OrgAgentModel implements FieldDecoder {

    //打开h5页面的请求类型
    public final static int OPEN_H5 = 0;
    //打开小程序的请求类型
    public final static int OPEN_MINIAPP = 1;

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Long agentId;

    /**
     * This field holds whatever Integer arrives, and nothing here limits it to OPEN_H5 or
     * OPEN_MINIAPP.
     */
    @FieldId(3)
    public Integer openType;

    @FieldId(4)
    public String miniAppId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                this.agentId = (Long) value;
                break;
            case 3:
                this.openType = (Integer) value;
                break;
            case 4:
                this.miniAppId = (String) value;
                break;
        }
    }

    @Override
    public String toString() {
        // Prefixing with "" turns null ids or openType into "null", and miniAppId goes in
        // unchanged.
        return StringUtils3.join(new String[]{"OrgAgentModel{",
                "orgId=", ("" + orgId),
                ", agentId=", ("" + agentId),
                ", openType=", ("" + openType),
                ", miniAppId=", miniAppId,
                "}"});
    }
}
