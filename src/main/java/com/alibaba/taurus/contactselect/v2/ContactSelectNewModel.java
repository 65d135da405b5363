/*
 * Wraps one selection result, a list of selected models plus an optional list of required models,
 * and hands out views of it built by ContactSelectConverter: contact objects, organizations,
 * conversations, and lists of user ids, employee codes, organization codes and conversation ids.
 * No result is stored; every getter converts the current list again on each call. The class
 * implements Serializable, so a whole result can be serialized while its lists and their elements
 * are serializable too.
 */
package com.alibaba.taurus.contactselect.v2;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.List;

import taurus.ContactSelectConverter;

public class ContactSelectNewModel implements Serializable {

    private List<ContactSelectModel> contactSelectModelList;

    /**
     * Stays null until setRequiredSelectModelList is called; the two required getters pass
     * whatever it holds straight to the converter.
     */
    private List<ContactSelectModel> requiredSelectModelList;

    public ContactSelectNewModel(List<ContactSelectModel> contactSelectModelList) {
        this.contactSelectModelList = contactSelectModelList;
    }

    public void setRequiredSelectModelList(List<ContactSelectModel> requiredSelectModelList) {
        this.requiredSelectModelList = requiredSelectModelList;
    }

    public List<ContactSelectModel.ContactSelectObject> getRequiredContactObjects() {
        return ContactSelectConverter.getContactSelectObjects(requiredSelectModelList);
    }

    public List<Organization> getRequiredOrganizations() {
        return ContactSelectConverter.getOrganizations(requiredSelectModelList);
    }

    public List<ContactSelectModel.ContactSelectObject> getContactObjects() {
        return ContactSelectConverter.getContactSelectObjects(contactSelectModelList);
    }

    /**
     * Converts the full list and keeps only its first element, so the "single" result is whichever
     * item the converter puts first; an empty result gives null instead of an exception.
     */
    public ContactSelectModel.ContactSelectObject getSingleContactObject() {
        List<ContactSelectModel.ContactSelectObject> contactSelectObjectList = ContactSelectConverter.getContactSelectObjects(contactSelectModelList);
        if (contactSelectObjectList.size() > 0) {
            return contactSelectObjectList.get(0);
        } else {
            return null;
        }
    }

    public List<Organization> getOrganizations() {
        return ContactSelectConverter.getOrganizations(contactSelectModelList);
    }

    /**
     * Same first-or-null rule as getSingleContactObject, applied to the organizations the
     * converter extracts.
     */
    public Organization getSingleOrganization() {
        List<Organization> organizations = ContactSelectConverter.getOrganizations(contactSelectModelList);
        if (organizations.size() > 0) {
            return organizations.get(0);
        } else {
            return null;
        }
    }

    public List<Conversation> getConversations() {
        return ContactSelectConverter.getConversations(contactSelectModelList);
    }

    /**
     * Same first-or-null rule, applied to the converted conversations.
     */
    public Conversation getSingleConversation() {
        List<Conversation> conversations = ContactSelectConverter.getConversations(contactSelectModelList);
        if (conversations.size() > 0) {
            return conversations.get(0);
        } else {
            return null;
        }
    }

    public List<String> getUidList() {
        return ContactSelectConverter.getUserIds(contactSelectModelList);
    }

    public List<String> getEmployeeCodeList() {
        return ContactSelectConverter.getEmployeeCodes(contactSelectModelList);
    }

    public List<String> getOrgCodeList() {
        return ContactSelectConverter.getOrganizationCodes(contactSelectModelList);
    }

    public List<String> getConversationIdList() {
        return ContactSelectConverter.getConversationIds(contactSelectModelList);
    }

}
