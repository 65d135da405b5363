package com.alibaba.dinggov.bundle.contact.model;

import com.alibaba.taurus.contactselect.models.CommonUser;

/**
 * An employee account as the cooperation paging and search endpoints return it: the same user
 * shape as {@link CommonUser}, turned into a {@link Staff} with toStaff.
 */
public class StaffForCooperation extends CommonUser {
}
