/*
 * Gives every IChooseControl method an empty default, so a subclass overrides only the operations
 * it needs. Queries answer false, list getters answer null, and getChooseResultIds answers an
 * empty array. Setters and clear keep nothing, so a later getter never reflects an earlier add or
 * set. The interface is implemented raw, which is why the overrides take Object, List and
 * ArrayList instead of a type parameter.
 */
package com.alibaba.android.dingtalk.userbase;

import java.util.ArrayList;
import java.util.List;

import taurus.TypedMarker;

public abstract class ChooseControlAdapter implements IChooseControl {
    /**
     * Fixes the serialized form's version, which is needed because IChooseControl extends
     * Serializable. Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5601544940931696738L;

    @Override
    public ArrayList getChooseResult() {
        return null;
    }

    @Override
    public boolean onSingleChoose(Object o) {
        return false;
    }

    @Override
    public boolean addChooseObject(Object obj) {
        return false;
    }

    @Override
    public boolean addChooseObject(List objList) {
        return false;
    }

    @Override
    public boolean removeChooseObject(Object obj) {
        return false;
    }

    @Override
    public boolean removeChooseObject(ArrayList objsList) {
        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean containsKeyByObject(Object obj) {
        return false;
    }

    @Override
    public boolean isHasSelected(Object o) {
        return false;
    }

    @Override
    public List getRequestSelectResult() {
        return null;
    }

    @Override
    public List getDisableSelectResult() {
        return null;
    }

    @Override
    public ArrayList getChooseResultHaveId() {
        return null;
    }

    @Override
    public ArrayList getChooseResultNoId() {
        return null;
    }

    @Override
    public long[] getChooseResultIds() {
        // Unlike the list getters, which return null, this returns a zero-length array, so a
        // caller can loop over it without a null check.
        return new long[0];
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setChoosedList(ArrayList existList) {
    }

    @Override
    public void setRequestSelectList(List requestSelectList) {

    }

    @Override
    public void setDisChooseList(ArrayList disSelectList) {

    }

    @Override
    public boolean isRequestSelect(Object object) {
        return false;
    }

    @Override
    public boolean isDisable(Object object) {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addChooseFilter(TypedMarker chooseFilter) {
    }

}
