/*
 * Converts server member-role models into Serializable MemberRole objects, either one model or a
 * whole list, and tags each with the conversation id for its group nickname.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.OpenIdExObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ChatUtils;

public class MemberRole implements Serializable {

	private static final long serialVersionUID = -7860464955573757229L;
	public int mRole;
	public long mTag;
	public long mOpenId;
	public Map<String, String> extension;

	public GroupNickObject mGroupNickObject;

	public OpenIdExObject openIdExObject;
	
	public static List<MemberRole> fromIdl(String cid, List<MemberRoleModel> idl) {

		// Presized to the input. A null list gives an empty list, and models that convert to null
		// are dropped, so the result can be shorter than the input.
		List<MemberRole> members = new ArrayList<MemberRole>(
				idl == null ? 0 : idl.size());
		if (idl != null) {
			for (MemberRoleModel model : idl) {
				MemberRole member = MemberRole.fromIdl(cid, model);

				if (member != null) {
					members.add(member);
				}
			}
		}
		return members;
	}
	
	public static MemberRole fromIdl(String cid, MemberRoleModel roleModel) {
	    // A model without openIdEx is skipped, because the group nickname below reads
	    // openIdEx.openId directly.
	    if (roleModel == null || roleModel.openIdEx == null) {
	        return null;
	    }
	    
	    MemberRole role = new MemberRole();
	    role.openIdExObject = OpenIdExObject.fromIdl(roleModel.openIdEx);

        // If the conversion yields null, mOpenId and mTag keep their default 0, while the nickname
        // still uses the raw openId.
        if (role.openIdExObject != null) {
            role.mOpenId = role.openIdExObject.getOpenId();
            role.mTag = role.openIdExObject.getTag();
        }

        //set role id
        role.mRole = ChatUtils.parseInt(roleModel.role);

        //set extension
        role.extension = roleModel.extension;

        role.mGroupNickObject = new GroupNickObject(cid, ChatUtils.parseLong(roleModel.openIdEx.openId), roleModel.groupNickModel);
	    
	    return role;
	}
}
