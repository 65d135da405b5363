/*
 * Has the same layout as AddMembersModel except field 3, which carries RoleModel entries instead
 * of bare Long ids. decode routes each code to the field with the matching @FieldId.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class AddMembersV3Model implements FieldDecoder {

    public static final int INVITED_TO_GROUP = 0;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Integer joinGroupOrigin;

    @FieldId(3)
    public List<RoleModel> members;

    @FieldId(4)
    public List<SendMessageModel> sendMessageModels;

    @FieldId(5)
    public String joinGroupDescription;

    /**
     * There is no default branch, so an unmatched code is simply skipped. A null value clears the
     * field, and a non-List value for code 3 or 4 throws ClassCastException.
     */
    @Override
    public void decode(int code, Object value) {
        switch (code) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.joinGroupOrigin = (Integer) value;
                break;
            case 3:
                this.members = (List<RoleModel>) value;
                break;
            case 4:
                this.sendMessageModels = (List<SendMessageModel>) value;
                break;
            case 5:
                this.joinGroupDescription = (String) value;
                break;
        }
    }
}
