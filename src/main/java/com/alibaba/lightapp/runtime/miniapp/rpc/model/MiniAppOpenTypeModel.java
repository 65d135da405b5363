/*
 * Links a mini app id to an org agent record. Unlike the decoded models it is Serializable and has
 * no FieldId numbers, and toString prints the nested agent or "null".
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import java.io.Serializable;

import taurus.StringUtils3;

public class MiniAppOpenTypeModel implements Serializable {

    public String miniAppId;

    public OrgAgentModel orgAgentModel;

    @Override
    public String toString() {
        return StringUtils3.join(new String[]{"MiniAppOpenTypeModel{",
                "miniAppId=", miniAppId,
                ", OrgAgentModel=",
                orgAgentModel != null ?
                        orgAgentModel.toString() : "null",
                "}"});
    }
}
