/*
 * Carries three organisation lists across a Parcel. writeToParcel writes the inner, owner's and
 * members' lists in that order, each as one Serializable value. The protected constructor reads
 * them back in the same order, and CREATOR builds objects through that constructor. A null list
 * travels as null and comes back as null.
 */
package com.alibaba.android.dingtalkim.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner, owner's and members' organisations of the tags a group is being created from; handed
 * to GroupTypeSelectActivity as a parcelable extra.
 */
public class GroupTagOrgIdsObject implements Parcelable {

    public List<OrgIdNameObject> innerOrgIds;
    public List<OrgIdNameObject> ownerOrgIds;
    public List<OrgIdNameObject> memberOrgIds;

    public GroupTagOrgIdsObject() {
    }

    @SuppressWarnings("unchecked")
    protected GroupTagOrgIdsObject(Parcel in) {
        // Reads must follow the write order of writeToParcel exactly, or one list would land in
        // another's field.
        innerOrgIds = (List<OrgIdNameObject>) in.readSerializable();
        ownerOrgIds = (List<OrgIdNameObject>) in.readSerializable();
        memberOrgIds = (List<OrgIdNameObject>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copying into an ArrayList gives writeSerializable a Serializable value, whatever List
        // type the field holds.
        dest.writeSerializable(innerOrgIds != null ? new ArrayList<>(innerOrgIds) : null);
        dest.writeSerializable(ownerOrgIds != null ? new ArrayList<>(ownerOrgIds) : null);
        dest.writeSerializable(memberOrgIds != null ? new ArrayList<>(memberOrgIds) : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupTagOrgIdsObject> CREATOR = new Creator<GroupTagOrgIdsObject>() {
        @Override
        public GroupTagOrgIdsObject createFromParcel(Parcel in) {
            return new GroupTagOrgIdsObject(in);
        }

        @Override
        public GroupTagOrgIdsObject[] newArray(int size) {
            return new GroupTagOrgIdsObject[size];
        }
    };
}
