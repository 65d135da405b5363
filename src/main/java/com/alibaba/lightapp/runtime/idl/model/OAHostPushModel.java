package com.alibaba.lightapp.runtime.idl.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;
import java.util.List;

/**
 * The attendance host push ("oaHostPush" sync channel): a value stored for the page domain under
 * a name, and the light apps it concerns.
 */
public class OAHostPushModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String domain;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String value;
    @FieldId(4)
    public List<String> appIds;

    @Override
    public String toString() {
        return "OAHostPushModel{domain=" + domain + ", name=" + name + ", appIds=" + appIds + "}";
    }
}
