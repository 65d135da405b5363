package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;

import java.io.Serializable;

import taurus.PersonStatusListener;

/**
 * What a status view shows for a person: the status icon and text, and who is told when the
 * status's link is followed.
 */
public class PersonStatusShowParamObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public PersonStatusObject status;
    public String icon;
    public String text;
    public transient PersonStatusListener listener;

    /** Null when there is no status to show. */
    public static PersonStatusShowParamObject toParamObject(PersonStatusObject status, PersonStatusListener listener) {
        if (status == null) {
            return null;
        }
        PersonStatusShowParamObject param = new PersonStatusShowParamObject();
        param.status = status;
        param.icon = status.icon;
        param.text = status.status;
        param.listener = listener;
        return param;
    }
}
