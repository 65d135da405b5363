/*
 * Static helpers that pull parts out of a contact-selection result list. Each getter walks the
 * ContactSelectModel list, collects one kind of object or id and skips models where that part is
 * null. fillStaffs converts users or contact models into Staff in place through the toStaff
 * overloads. A null list gives a new empty list, never null.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 *   通讯录选择器框架数据拼装Util
 */
public class ContactSelectConverter {

    /**
     * Returns the selection objects in list order; models without one are skipped.
     */
    public static List<ContactSelectModel.ContactSelectObject> getContactSelectObjects(List<ContactSelectModel> models) {
        if (models == null) {
            return new ArrayList<ContactSelectModel.ContactSelectObject>();
        }

        List<ContactSelectModel.ContactSelectObject> result = new ArrayList<ContactSelectModel.ContactSelectObject>();
        for (ContactSelectModel model : models) {
            if (model.getContactSelectObject() != null) {
                result.add(model.getContactSelectObject());
            }
        }

        return result;
    }

    public static List<Organization> getOrganizations(List<ContactSelectModel> models) {
        if (models == null) {
            return new ArrayList<Organization>();
        }

        List<Organization> result = new ArrayList<Organization>();
        for (ContactSelectModel model : models) {
            if (model.getOrganization() != null) {
                result.add(model.getOrganization());
            }
        }

        return result;

    }

    public static List<Conversation> getConversations(List<ContactSelectModel> models) {
        if (models == null) {
            return new ArrayList<Conversation>();
        }

        List<Conversation> result = new ArrayList<Conversation>();
        for (ContactSelectModel model : models) {
            if (model.getConversation() != null) {
                result.add(model.getConversation());
            }
        }

        return result;

    }

    /**
     * 为未包含部门、会话和Staff的选择项填充转化后的Staff
     * @param models
     */
    public static void  fillStaffs(List<ContactSelectModel> models) {
        if (models == null) {
            return;
        }

        for (ContactSelectModel model : models) {
              // A model that already holds an organization, conversation or staff is left alone.
              // Otherwise a User is preferred over a ContactModel, and a model with neither stays
              // without a staff.
              if(model.getOrganization()!=null || model.getConversation() != null || model.getStaff()!=null){
                  //do nothing
              }else if(model.getUser()!=null){
                  model.setStaff(toStaff(model.getUser()));
              }else if(model.getContactModel()!=null){
                  model.setStaff(toStaff(model.getContactModel()));
              }
        }

    }

    /**
     * Copies the display fields; queryedDomain becomes the domain code and queryDomain the
     * my-domain code.
     */
    public static Staff toStaff(User u){
        Staff staff = new Staff();
        staff.setName(u.name);
        staff.setAvatar(u.avatar);
        staff.setAccountId(u.accountId);
        staff.setMemo(u.memo);
        staff.setDisplayName(u.displayName);
        staff.setDomainCode(u.queryedDomain);
        staff.setMyDomainCode(u.queryDomain);
        return staff;
    }

    /**
     * Here queryDomainCode becomes the domain code and the model's own domainCode becomes the
     * my-domain code; this overload also carries the visibility model, which the User overload
     * does not set.
     */
    public static Staff toStaff(ContactModel model){
        Staff staff = new Staff();
        staff.setDomainCode(model.queryDomainCode);
        staff.setMyDomainCode(model.domainCode);
        staff.setAccountId(model.userId);
        staff.setName(model.name);
        staff.setAvatar(model.avatar);
        staff.setMemo(model.memoName);
        staff.setVisibilityModel(model.visibilityServiceTypeModel);
        return staff;
    }

    /**
     * 获取被选择对象的id集合
     * @param models
     * @return
     */
    public static List<String> getUserIds(List<ContactSelectModel> models) {
        if (models == null) {
            return new ArrayList<String>();
        }

        List<String> result = new ArrayList<String>();
        for (ContactSelectModel model : models) {
            if (model.getContactSelectObject() != null) {
                // The id is added as returned, so a selection object with a null user id still
                // adds a null entry; order follows the models.
                result.add(model.getContactSelectObject().getUserId());
            }
        }

        return result;
    }

    /**
     * 获取被选择对象的EmployeeCode集合
     * @param models
     * @return
     */
    public static List<String> getEmployeeCodes(List<ContactSelectModel> models) {
        if (models == null) {
            return new ArrayList<String>();
        }

        List<String> result = new ArrayList<String>();
        for (ContactSelectModel model : models) {
            if (model.getContactSelectObject() != null) {
                // Same walk as getUserIds, collecting employee codes, null values included.
                result.add(model.getContactSelectObject().getEmployeeCode());
            }
        }

        return result;

    }

    public static List<String> getOrganizationCodes(List<ContactSelectModel> models) {
        if (models == null) {
            return new ArrayList<String>();
        }

        List<String> result = new ArrayList<String>();
        for (ContactSelectModel model : models) {
            if (model.getOrganization() != null) {
                // Takes each organization's code field in list order.
                result.add(model.getOrganization().code);
            }
        }

        return result;
    }

    public static List<String> getConversationIds(List<ContactSelectModel> models) {
        if (models == null) {
            return new ArrayList<String>();
        }

        List<String> result = new ArrayList<String>();
        for (ContactSelectModel model : models) {
            if (model.getConversation() != null) {
                // Takes each conversation's conversationId() in list order.
                result.add(model.getConversation().conversationId());
            }
        }

        return result;
    }

}
