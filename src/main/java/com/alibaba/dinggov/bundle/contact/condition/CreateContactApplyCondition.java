package com.alibaba.dinggov.bundle.contact.condition;

import java.io.Serializable;

/**
 * Request to add a contact: who applies (tenant and user), whom they apply to, the message, where
 * the request comes from and, when sent from a group, the group's conversation id.
 */
public class CreateContactApplyCondition implements Serializable {

    public String applyTenantId;

    public String applyUserId;

    public String appliedUserId;

    public String applyMsg;

    public String addSrcCode;

    public String groupCid;
}
