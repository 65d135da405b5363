/*
 * Wraps one of several contact sources (staff, search result, contact model, user, user bean,
 * conversation, organization or group pair) as a single selectable item. Each constructor stores
 * its source and sets type from ContactTransferType. Person sources are mirrored into a lazily
 * created inner ContactSelectObject, whose getters resolve ids, names, avatars and domain codes
 * from whichever sources are set. Equality and hashing go through that inner object, matching by
 * user id, when it exists; otherwise they fall back to the conversation, then the organization.
 */
package com.alibaba.taurus.contactselect.models;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import taurus.AppContext2;
import taurus.ContactHelper;
import taurus.GroupConversationPair;

public class ContactSelectModel implements Serializable {

    private User user;

    private UserBean userBean;

    private Staff staff;

    private SearchStaff searchStaff;

    private ContactModel contactModel;

    private Conversation conversation;

    private Organization organization;

    private OrganizationItem organizationItem;

    /**
     * Created only by checkInitContactObject, so it stays null for models built purely from a
     * conversation, a group pair or an organization; equals and hashCode branch on that.
     */
    private ContactSelectObject contactSelectObject;

    /**
     * When set, its conversation takes precedence in getConversation, and getGroupList reads its
     * group list.
     */
    private GroupConversationPair groupSearchModel;

    public int getType() {
        return type;
    }

    /**
     * Constructors that never assign it, the group pair one and the Staff plus ContactModel one,
     * leave the default 0, which equals STAFF.
     */
    private int type;

    /**
     * Source-retained int constants stored in type; they do not exist at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactTransferType {
        int STAFF = 0;
        int USER_BEAN = 1;
        int CONTACT_MODEL = 2;
        int USER = 3;
        int ORGANIZATION = 4;
    }

    /**
     * ContactStaffModel derives a SearchStaff from the staff, so both are set; in the inner
     * object's getters staff is checked first, so the staff values usually win.
     */
    public ContactSelectModel(Staff staff) {
        ContactStaffModel contactStaffModel = new ContactStaffModel(staff);
        this.setSearchStaff(contactStaffModel.getSearchStaff());
        this.setStaff(staff);
        type = ContactTransferType.STAFF;
    }

    /**
     * No person setter runs here, so contactSelectObject stays null and equality falls to the
     * conversation copied from the pair.
     */
    public ContactSelectModel(GroupConversationPair groupSearchModel) {
        this.groupSearchModel = groupSearchModel;
        this.conversation = groupSearchModel.conversation;
    }

    public GroupList getGroupList() {
        return groupSearchModel != null ? groupSearchModel.groupList : null;
    }

    /**
     * Mirror of the Staff constructor: the Staff is derived from the search result and both end up
     * set.
     */
    public ContactSelectModel(SearchStaff searchStaff) {
        ContactStaffModel contactStaffModel = new ContactStaffModel(searchStaff);
        this.setStaff(contactStaffModel.getStaff());
        this.setSearchStaff(searchStaff);
        type = ContactTransferType.STAFF;
    }

    public ContactSelectModel(User user) {
        this.setUser(user);
        type = ContactTransferType.USER;
    }

    /**
     * The user bean is only attached when the conversation's type() is 1; setUserBean then
     * switches type to USER_BEAN, otherwise type keeps its default 0 and no inner object is
     * created.
     */
    public ContactSelectModel(Conversation conversation, UserBean userBean) {
        this.setConversation(conversation);
        if (conversation.type() == 1) {
            this.setUserBean(userBean);
        }
    }

    /**
     * type comes from setUserBean, which sets USER_BEAN.
     */
    public ContactSelectModel(UserBean userBean) {
        this.setUserBean(userBean);
    }

    public ContactSelectModel(Organization organization) {
        this.setOrganization(organization);
        type = ContactTransferType.ORGANIZATION;
    }

    /**
     * Keeps the raw item for getOrganizationItem and also stores the Organization that
     * ContactOrganizationModel derives from it.
     */
    public ContactSelectModel(OrganizationItem organizationItem) {
        this.organizationItem = organizationItem;
        ContactOrganizationModel contactOrganizationModel = new ContactOrganizationModel(organizationItem);
        this.setOrganization(contactOrganizationModel.getOrganization());
        type = ContactTransferType.ORGANIZATION;
    }

    public ContactSelectModel(ContactModel contactModel) {
        this.setContactModel(contactModel);
        type = ContactTransferType.CONTACT_MODEL;
    }


    /**
     * Both sources go into the inner object; getUserId and getAvatar then prefer the staff, while
     * getDisplayName and getOrgName prefer the contact model.
     */
    public ContactSelectModel(Staff staff, ContactModel contactModel) {
        this.setStaff(staff);
        this.setContactModel(contactModel);
    }

    @Deprecated
    public User getUser() {
        return user;
    }

    @Deprecated
    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * Public and usable after construction; it overwrites type with USER_BEAN whatever the model
     * was built from.
     */
    public void setUserBean(UserBean userBean) {
        checkInitContactObject();
        contactSelectObject.setUserBean(userBean);
        this.userBean = userBean;
        type = ContactTransferType.USER_BEAN;
    }

    @Deprecated
    public Staff getStaff() {
        return staff;
    }

    /**
     * Unlike setUserBean it leaves type unchanged; the Staff constructor assigns type itself
     * afterwards.
     */
    public void setStaff(Staff staff) {
        checkInitContactObject();
        contactSelectObject.setStaff(staff);
        this.staff = staff;
    }

    @Deprecated
    public SearchStaff getSearchStaff() {
        return searchStaff;
    }

    public OrganizationItem getOrganizationItem() {
        return organizationItem;
    }

    private void setSearchStaff(SearchStaff searchStaff) {
        checkInitContactObject();
        this.searchStaff = searchStaff;
        contactSelectObject.setSearchStaff(searchStaff);
    }

    public void setUser(User user) {
        checkInitContactObject();
        contactSelectObject.setUser(user);
        this.user = user;
    }

    /**
     * A group pair's conversation wins over the field, even though the group constructor also
     * copied it into the field.
     */
    public Conversation getConversation() {
        if (groupSearchModel != null) {
            return groupSearchModel.conversation;
        }
        return conversation;
    }

    private void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Organization getOrganization() {
        return organization;
    }

    private void setOrganization(Organization organization) {
        this.organization = organization;
    }

    @Deprecated
    public ContactModel getContactModel() {
        return contactModel;
    }

    private void setContactModel(ContactModel contactModel) {
        checkInitContactObject();
        contactSelectObject.setContactModel(contactModel);
        this.contactModel = contactModel;
    }

    public ContactSelectObject getContactSelectObject() {
        return contactSelectObject;
    }

    /**
     * Every person setter calls this first so the inner object exists before it is written to; it
     * is created once and reused.
     */
    private void checkInitContactObject() {
        if (contactSelectObject == null) {
            contactSelectObject = new ContactSelectObject();
        }
    }

    /**
     * Holds up to five person sources at once; each getter walks them in its own fixed order and
     * the first non-null source decides, even when that source's value is null or empty.
     */
    public static class ContactSelectObject implements Serializable {

        protected User user;

        protected UserBean userBean;

        protected Staff staff;

        protected SearchStaff searchStaff;

        protected ContactModel contactModel;

        protected void setUser(User user) {
            this.user = user;
        }

        protected void setStaff(Staff staff) {
            this.staff = staff;
        }

        protected void setSearchStaff(SearchStaff searchStaff) {
            this.searchStaff = searchStaff;
        }

        protected void setContactModel(ContactModel contactModel) {
            this.contactModel = contactModel;
        }

        protected void setUserBean(UserBean userBean) {
            this.userBean = userBean;
        }

        /**
         * 账号ID
         *
         * @return String
         */
        public String getUserId() {
            // Order is staff, search staff, contact model, user bean, user; with none set the
            // result is the empty string.
            if (staff != null) {
                return staff.getAccountId();
            } else if (searchStaff != null) {
                return searchStaff.getAccountId();
            } else if (contactModel != null) {
                return contactModel.userId;
            } else if (userBean != null) {
                return userBean.vieweeAccountId;
            } else if (user != null) {
                return user.accountId;
            }
            return "";
        }

        /**
         * Builds a cid from the current user's id and the resolved id, e.g. current 200 and target
         * 150 give "150:200". A non-numeric id makes parseLong throw, which is caught, so the
         * method returns "" instead of failing.
         */
        public String getCid() {
            try {
                String stUserId = getUserId();
                // Without an id there is nothing to pair, so the empty string is returned before
                // any parsing.
                if (TextUtils.isEmpty(stUserId)) {
                    return "";
                }
                Long targetUserId = Long.parseLong(stUserId);
                Long userId = AppContext2.getInstance().getAppDelegate().getCurrentUserId();
                // smaller id first, so both sides build the same cid
                return userId < targetUserId ? userId + ":" + targetUserId :
                        targetUserId + ":" + userId;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Same source order as getUserId; a user bean without an avatar label leaves the empty
         * default.
         */
        public String getAvatar() {
            String avatar = "";
            if (staff != null) {
                avatar = staff.getAvatar();
            } else if (searchStaff != null) {
                avatar = searchStaff.getAvatar();
            } else if (contactModel != null) {
                avatar = contactModel.getAvatar();
            } else if (userBean != null) {
                if (userBean.avatar != null) {
                    avatar = userBean.avatar.value;
                }
            } else if (user != null) {
                avatar = user.avatar;
            }
            return avatar;
        }

        /**
         * 姓名
         *
         * @return String
         */
        public String getName() {
            // Staff and search staff take precedence; the user bean only contributes when its name
            // label is present.
            String name = "";
            if (staff != null) {
                name = staff.getName();
            } else if (searchStaff != null) {
                name = searchStaff.getRealName();
            } else if (contactModel != null) {
                name = contactModel.getName();
            } else if (userBean != null) {
                if (userBean.name != null) {
                    name = userBean.name.value;
                }
            } else if (user != null) {
                name = user.name;
            }
            return name;
        }

        /**
         * 备注名
         *
         * @return String
         */
        public String getMemoName() {
            // Staff and search staff are not consulted, so models built only from them always
            // yield the empty string.
            String memoName = "";
            if (contactModel != null) {
                memoName = contactModel.getMemoName();
            } else if (userBean != null) {
                if (userBean.memo != null) {
                    memoName = userBean.memo.value;
                }
            } else if (user != null) {
                memoName = user.memo;
            }
            return memoName;
        }

        /**
         * 显示名称，有备注名时优先备注名
         *
         * @return String
         */
        public String getDisplayName() {
            // Only the contact model applies the memo-first rule itself; for the other sources the
            // display name is taken as provided, and a staff alone yields the empty string.
            String displayName = "";
            if (contactModel != null) {
                if (!TextUtils.isEmpty(contactModel.getMemoName())) {
                    displayName = contactModel.getMemoName();
                } else {
                    displayName = contactModel.getName();
                }
            } else if (searchStaff != null && searchStaff.userInfo != null) {
                displayName = searchStaff.userInfo.displayName;
            } else if (userBean != null) {
                if (userBean.displayName != null) {
                    displayName = userBean.displayName.value;
                }
            } else if (user != null) {
                displayName = user.displayName;
            }

            return displayName;
        }

        /**
         * 职位名称
         *
         * @return String
         */
        public String getOrgName() {
            // Order differs from getName: contact model first, then the first position's job of a
            // user bean, then the staff's path via ContactHelper, then the search staff's job
            // line. A user bean with an empty position list falls through to staff.
            String mainJobPath = "";
            if (contactModel != null) {
                mainJobPath = contactModel.getOrgName();
            } else if (userBean != null && userBean.positions != null && userBean.positions.size() > 0) {
                UserBean.RichLabel orgName = userBean.positions.get(0).job;
                if (orgName != null) {
                    mainJobPath = userBean.positions.get(0).job.value;
                }
            } else if (staff != null) {
                mainJobPath = ContactHelper.getOrgPath(staff);
            } else if (searchStaff != null && searchStaff.getUserInfo() != null) {
                mainJobPath = searchStaff.getUserInfo().mainJobLineDesc;
            }

            return mainJobPath;
        }

        /**
         * 可操作项列表
         *
         * @return List
         */
        public List<Staff.OperatorModel> getOperatorModels() {
            // Only a staff carries operator models; null means no staff or no visibility model,
            // not an empty list.
            if (staff != null && staff.getVisibilityModel() != null) {
                return staff.getVisibilityModel().serviceTypeModels;
            }
            return null;
        }


        /**
         * 被查看者地域code
         *
         * @return String
         */
        public String getDomainCode() {
            // Order here is user, staff account, user bean, contact model, search staff; null when
            // none apply.
            if (user != null) {
                return user.queryedDomain;
            } else if (staff != null && staff.account != null) {
                return staff.account.domainCode;
            } else if (userBean != null) {
                return userBean.vieweeDomainCode;
            } else if (contactModel != null) {
                return contactModel.domainCode;
            } else if (searchStaff != null) {
                return searchStaff.getDomainCode();
            }
            return null;
        }

        /**
         * 查看者地域code
         *
         * @return String
         */
        public String getMyDomainCode() {
            // Order differs from getDomainCode, user bean before staff, so with both set the two
            // codes can come from different sources.
            if (user != null) {
                return user.queryDomain;
            } else if (userBean != null) {
                return userBean.viewDomainCode;
            } else if (staff != null && staff.account != null) {
                return staff.account.myDomainCode;
            } else if (contactModel != null) {
                return contactModel.queryDomainCode;
            } else if (searchStaff != null && searchStaff.getUserInfo() != null) {
                return searchStaff.getUserInfo().myDomainCode;
            }
            return null;
        }

        /**
         * 是否是外域账号
         *
         * @return boolean
         */
        public boolean isOutDomainUser() {
            // A staff account flagged as out-of-domain short-circuits to true without comparing
            // codes.
            if (staff != null && staff.account != null && staff.account.isOutDomainUser) {
                return true;
            }

            // Both codes must be non-empty and differ: "A" against "B" gives true, while a missing
            // viewer code gives false rather than treating the account as foreign.
            return (!TextUtils.isEmpty(getDomainCode())
                    && !TextUtils.isEmpty(getMyDomainCode())
                    && !TextUtils.equals(getDomainCode(), getMyDomainCode()));
        }

        /**
         * 账号是否存在
         *
         * @return boolean
         */
        public boolean isAccountExist() {
            // Only user and user bean report existence; every other source is assumed to exist.
            if (user != null) {
                return user.exist;
            } else if (userBean != null) {
                return userBean.vieweeExist;
            }
            return true;
        }

        /**
         * 工号
         *
         * @return String
         */
        public String getEmployeeCode() {
            // Only staff employee data or search staff user info supply a code; otherwise the
            // empty string.
            String mainJobPath = "";
            if (staff != null && staff.employee != null) {
                mainJobPath = staff.employee.employeeCode;
            } else if (searchStaff != null && searchStaff.userInfo != null) {
                mainJobPath = searchStaff.userInfo.employeeCode;
            }
            return mainJobPath;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, which compares user ids only; objects with no id share the
            // empty string's hash.
            return getUserId().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ContactSelectObject item = (ContactSelectObject) obj;
            // Two objects without an id are never equal unless they are the same instance, so
            // unresolved contacts are kept apart.
            if (TextUtils.isEmpty(getUserId()) || TextUtils.isEmpty(item.getUserId())) {
                return false;
            }
            return getUserId().equals(item.getUserId());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ContactSelectModel item = (ContactSelectModel) obj;

        // Branches are tried in order and the first pair where both sides are non-null decides; if
        // the sides hold different kinds of source, no branch matches and the result is false.
        if (getContactSelectObject() != null && item.getContactSelectObject() != null) {
            return getContactSelectObject().equals(item.contactSelectObject);
        } else if (getConversation() != null && item.getConversation() != null) {
            return getConversation().equals(item.getConversation());
        } else if (getOrganization() != null && item.getOrganization() != null) {
            return getOrganization().equals(item.getOrganization());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors the first equals branch so models with an inner object hash by user id.
        if (getContactSelectObject() != null) {
            return getContactSelectObject().hashCode();
        }
        int result = 0;
        // Standard 31-based fold: with no conversation and an organization hashing to 7, result is
        // 31 * 0 + 7 = 7.
        result = 31 * result + (conversation != null ? conversation.hashCode() : 0);
        result = 31 * result + (organization != null ? organization.hashCode() : 0);
        return result;
    }


}
