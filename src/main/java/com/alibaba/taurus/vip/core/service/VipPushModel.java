package com.alibaba.taurus.vip.core.service;

import com.alibaba.taurus.vip.model.VipInfo;

import java.util.List;

/** Payload of an "update_employee_monitor_tag" push: the employee it is for and the new tags. */
public class VipPushModel {
    public String tenant_id;
    public String employee_code;
    public List<VipInfo> monitor_tags;
}
