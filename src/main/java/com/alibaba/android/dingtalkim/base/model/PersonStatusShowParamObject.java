package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalk.userbase.model.PersonStatusLinkObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;

import java.util.ArrayList;
import java.util.List;

import taurus.PersonStatusListener;

/**
 * What a status view shows of a person's working status: the status text, its icon (a url or
 * media id) and local emoji key, the links in the text, and who hears a tap on a link.
 */
public class PersonStatusShowParamObject {

    public String mStatus;
    public String mDynamicIcon;
    public String mLocalIcon;
    public boolean mLinkEnable;
    public List<PersonStatusLinkObject> mLinkObjects = new ArrayList<>();
    public PersonStatusListener mUrlClickListener;

    /**
     * Null for a null status. Links are enabled when a listener is given.
     */
    public static PersonStatusShowParamObject toParamObject(PersonStatusObject status, PersonStatusListener listener) {
        if (status == null) {
            return null;
        }
        PersonStatusShowParamObject param = new PersonStatusShowParamObject();
        param.mStatus = status.status;
        param.mDynamicIcon = status.icon;
        param.mLocalIcon = status.ext != null ? status.ext.emojiKey : null;
        param.mLinkEnable = listener != null;
        param.mUrlClickListener = listener;
        return param;
    }
}
