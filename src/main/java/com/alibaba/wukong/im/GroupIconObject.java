package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;

import java.io.Serializable;

import taurus.BaseStringUtils;

/**
 * Describes a conversation's group icon, built from an icon option model that is either automatic
 * or custom.
 */
public class GroupIconObject implements Serializable {
    private static final long serialVersionUID = -5163597480676744994L;

    public String conversationId;

    public String groupIcon;
    /**
     * Compared against Conversation.GroupIconType.AUTOMATIC to decide which branch of
     * fromIconOption filled the other fields.
     */
    public int groupIconType;
    public long groupIconTag;
    /**
     * Only set by the custom branch; it stays null for automatic icons.
     */
    public CustomIconObject customIconObject;

    /**
     * Returns null for a null option model. The cid is stored as given, and the type picks which
     * sub-model supplies the icon.
     */
    public static GroupIconObject fromIconOption(String cid,
                                                 IconOptionModel iconOptionModel) {
        if (iconOptionModel == null) {
            return null;
        }

        GroupIconObject groupIconObject = new GroupIconObject();
        groupIconObject.conversationId = cid;
        groupIconObject.groupIconType = BaseStringUtils.intValue(iconOptionModel.type);
        // Any type other than automatic, including an unknown one, takes the custom branch.
        if (groupIconObject.groupIconType == Conversation.GroupIconType.AUTOMATIC.typeValue()) {
            AutomaticIconModel automaticIconModel = iconOptionModel.automaticIcon;
            // If the matching sub-model is null, groupIcon stays null and groupIconTag 0, but the
            // object is still returned.
            if (automaticIconModel != null) {
                groupIconObject.groupIcon = automaticIconModel.automaticIconMediaId;
                groupIconObject.groupIconTag = BaseStringUtils.longValue(automaticIconModel.automaticIconTag);
            }
        } else {
            CustomIconModel customIconModel = iconOptionModel.customIcon;
            if (customIconModel != null) {
                groupIconObject.groupIcon = customIconModel.customIconMediaId;
                // For a custom icon, groupIcon and customIconObject both hold the same media ID;
                // groupIconTag stays 0.
                groupIconObject.customIconObject = CustomIconObject.fromIdl(customIconModel);
            }
        }

        return groupIconObject;
    }
}
