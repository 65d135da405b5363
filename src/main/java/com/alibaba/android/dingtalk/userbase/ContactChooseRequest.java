/*
 * Carries the settings the contact chooser is opened with: select limits, flags, title and tips,
 * the preselected and unremovable users, and the result handler. A caller fills it through
 * Builder, whose setters write straight into one hidden instance that build then returns. Several
 * setters are aliases that forward to another: setLimitCount, setLimitTip, setMultiChoose,
 * setSelectedUsers and setChooseUsers. ContactInterface.navToChoosePage puts the finished request
 * into the chooser's arguments as a Serializable, so its fields have to survive Java
 * serialization.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the contact chooser is opened with: the limits, the preselected and unremovable users,
 * the action the result is for and who handles it. Built with {@link Builder}; it is passed in
 * bundles as a Serializable.
 */
public class ContactChooseRequest implements Serializable {

    /**
     * Fixed so a serialized request still deserializes after the class is recompiled; without it
     * Java computes the id from the class shape, and a mismatch throws InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Left unset, the ints stay 0, the booleans false and the strings and lists null, so readers
     * must cope with those defaults.
     */
    private int chooseAction;
    private int chooseMode;
    private int minSelect;
    private int maxSelect;
    private String chooseFlag;
    private String identifyFlag;
    private String title;
    private String limitTips;
    private String requestId;
    private boolean singleChoice;
    private boolean includeMe;
    private boolean showGroups;
    /**
     * Held as ArrayList, a Serializable type, and filled only with copies made by the Builder, so
     * the caller's own list object is never kept here.
     */
    private ArrayList<UserIdentityObject> selectedUserList;
    private ArrayList<UserIdentityObject> unCheckUserList;
    private ActivityLogicInjecter chooseResultHandler;

    /**
     * Private so that requests come only from Builder.
     */
    private ContactChooseRequest() {
    }

    public int getChooseAction() {
        return chooseAction;
    }

    public int getChooseMode() {
        return chooseMode;
    }

    public int getMinSelect() {
        return minSelect;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public String getChooseFlag() {
        return chooseFlag;
    }

    public String getIdentifyFlag() {
        return identifyFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getLimitTips() {
        return limitTips;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public boolean isIncludeMe() {
        return includeMe;
    }

    public boolean isShowGroups() {
        return showGroups;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter the request;
     * null when it was never set.
     */
    public List<UserIdentityObject> getSelectedUserList() {
        return selectedUserList;
    }

    /**
     * The users shown as chosen that the user cannot take out.
     */
    public List<UserIdentityObject> getUnCheckUserList() {
        return unCheckUserList;
    }

    public ActivityLogicInjecter getChooseResultHandler() {
        return chooseResultHandler;
    }

    /**
     * Every setter writes into the one request created with this Builder and returns the Builder
     * for chaining; when a field is set twice, the last call wins.
     */
    public static class Builder {
        private final ContactChooseRequest request = new ContactChooseRequest();

        public Builder setChooseAction(int chooseAction) {
            request.chooseAction = chooseAction;
            return this;
        }

        public Builder setChooseMode(int chooseMode) {
            request.chooseMode = chooseMode;
            return this;
        }

        public Builder setMinSelect(int minSelect) {
            request.minSelect = minSelect;
            return this;
        }

        public Builder setMaxSelect(int maxSelect) {
            request.maxSelect = maxSelect;
            return this;
        }

        /** The most users that may be chosen; the same limit as setMaxSelect. */
        public Builder setLimitCount(int limitCount) {
            return setMaxSelect(limitCount);
        }

        public Builder setChooseFlag(String chooseFlag) {
            request.chooseFlag = chooseFlag;
            return this;
        }

        public Builder setIdentifyFlag(String identifyFlag) {
            request.identifyFlag = identifyFlag;
            return this;
        }

        public Builder setTitle(String title) {
            request.title = title;
            return this;
        }

        /** The text shown when the limit is reached. */
        public Builder setLimitTips(String limitTips) {
            request.limitTips = limitTips;
            return this;
        }

        public Builder setLimitTip(String limitTip) {
            return setLimitTips(limitTip);
        }

        public Builder setRequestId(String requestId) {
            request.requestId = requestId;
            return this;
        }

        public Builder setSingleChoice(boolean singleChoice) {
            request.singleChoice = singleChoice;
            return this;
        }

        /**
         * Inverts into singleChoice: setMultiChoose(true) stores singleChoice false. It shares
         * that field with setSingleChoice, so whichever of the two is called last decides.
         */
        public Builder setMultiChoose(boolean multiChoose) {
            return setSingleChoice(!multiChoose);
        }

        public Builder setIncludeMe(boolean includeMe) {
            request.includeMe = includeMe;
            return this;
        }

        public Builder setShowGroups(boolean showGroups) {
            request.showGroups = showGroups;
            return this;
        }

        /** The users shown as already chosen. */
        public Builder setSelectedUserList(List<UserIdentityObject> users) {
            // A shallow copy: later adds or removals on the caller's list don't reach the request,
            // though the UserIdentityObject instances are shared; null clears the field.
            request.selectedUserList = users == null ? null : new ArrayList<>(users);
            return this;
        }

        /**
         * Alias of setSelectedUserList, as is setChooseUsers; all three write the same field, so
         * the last call wins.
         */
        public Builder setSelectedUsers(List<UserIdentityObject> users) {
            return setSelectedUserList(users);
        }

        public Builder setChooseUsers(List<UserIdentityObject> users) {
            return setSelectedUserList(users);
        }

        /** The users shown as chosen that cannot be taken out. */
        public Builder setUnremovableUsers(List<UserIdentityObject> users) {
            // Copied the same way as the selected users; null clears the field.
            request.unCheckUserList = users == null ? null : new ArrayList<>(users);
            return this;
        }

        public Builder setChooseResultHandler(ActivityLogicInjecter handler) {
            request.chooseResultHandler = handler;
            return this;
        }

        /**
         * Hands out the Builder's own instance rather than a new one, so setters called after
         * build still change the returned request, and a second build returns the same object.
         */
        public ContactChooseRequest build() {
            return request;
        }
    }
}
