package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a department listing that mixes sub-organizations and staff, and whether more pages
 * follow.
 */
public class ContactOrgMixModel implements Serializable {

    public List<Organization> organizationList = new ArrayList<>();

    public List<Staff> staffList = new ArrayList<>();

    public boolean hasMore;
}
