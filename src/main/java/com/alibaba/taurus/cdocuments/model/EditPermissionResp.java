package com.alibaba.taurus.cdocuments.model;

/**
 * Answer of the edit permission call (/doc/modifyDocEditPermission): the document whose online
 * editing was switched on or off.
 */
public class EditPermissionResp {
    public String docUuid;
}
