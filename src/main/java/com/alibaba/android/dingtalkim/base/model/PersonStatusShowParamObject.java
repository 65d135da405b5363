package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalk.userbase.model.PersonStatusLinkObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;

import java.util.ArrayList;
import java.util.List;

import taurus.PersonStatusListener;

/**
 * What a status view shows for a person (WorkingStatusUtil.bindPersonStatus): the status text, its
 * icon (an image url, or an emoji key drawn locally), the links in the text, and who is told when
 * a link is followed.
 */
public class PersonStatusShowParamObject {

    public String mStatus;
    public String mDynamicIcon;
    public String mLocalIcon;
    public boolean mLinkEnable;
    public List<PersonStatusLinkObject> mLinkObjects = new ArrayList<PersonStatusLinkObject>();
    public PersonStatusListener mUrlClickListener;

    /** Null when there is no status to show; links are followable when a listener is given. */
    public static PersonStatusShowParamObject toParamObject(PersonStatusObject status, PersonStatusListener listener) {
        if (status == null) {
            return null;
        }
        PersonStatusShowParamObject param = new PersonStatusShowParamObject();
        param.mStatus = status.status;
        param.mDynamicIcon = status.icon;
        param.mLocalIcon = status.ext == null ? null : status.ext.emojiKey;
        param.mLinkEnable = listener != null;
        param.mUrlClickListener = listener;
        return param;
    }
}
