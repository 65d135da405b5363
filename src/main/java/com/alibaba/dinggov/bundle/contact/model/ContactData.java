package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of contact data: contacts or contact requests, and the cursor of the next page.
 */
public class ContactData implements Serializable {

    public List<ContactModel> contactModelList;

    public List<ContactApplyViewModel> contactApplyViewModelList;

    public String nextIndex;
}
