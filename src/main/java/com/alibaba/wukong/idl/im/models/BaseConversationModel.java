/*
 * Describes one conversation: identity, title and icon, member count and limit, owner,
 * notification and ban-word settings, tag and sort values, version counters, and nested models for
 * validation, icon options, search and permissions. A decoder builds it by calling decode once per
 * field and passing the @FieldId number, so the switch must stay in step with the annotations:
 * cases 1 to 42 each set the field with the same number. Fields absent from the input stay null,
 * so readers must null-check every boxed value before unboxing it.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class BaseConversationModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public Integer memberCount;

    @FieldId(4)
    public String title;

    @FieldId(5)
    public String icon;

    /**
     * extension and memberExtension (field 8) are separate String maps. Cases 6 and 8 must not be
     * swapped, because both casts would succeed and the data would silently land in the wrong map.
     */
    @FieldId(6)
    public Map<String, String> extension;

    /**
     * createAt is distinct from lastMsgCreateAt in field 33 and gmtModified in field 41. All three
     * are Long and are set independently.
     */
    @FieldId(7)
    public Long createAt;

    @FieldId(8)
    public Map<String, String> memberExtension;

    @FieldId(9)
    public Integer notificationOff;

    @FieldId(10)
    public Long tag;

    @FieldId(11)
    public Long sort;
    
    @FieldId(12)
    public Integer status;
    
    @FieldId(13)
    public String notificationSound;
    
    @FieldId(14)
    public Integer authority;
    
    @FieldId(15)
    public Long ownerId;
    
    @FieldId(16)
    public Integer memberLimit;
    
    /**
     * superGroup, active and unique are Integer rather than Boolean, so a Boolean sent for any of
     * them throws ClassCastException in decode.
     */
    @FieldId(17)
    public Integer superGroup;

    @FieldId(18)
    public Integer unreadPoint;

    /**
     * parentId is a String, while ownerId, categoryId and entranceId are Long, so a Long sent for
     * parentId would fail its cast.
     */
    @FieldId(19)
    public String parentId;

    @FieldId(20)
    public Integer nodeType;

    @FieldId(21)
    public Integer active;

    @FieldId(22)
    public Integer unique;

    /**
     * decode stores the list it receives as is. The List cast is unchecked, so elements that are
     * not Long are detected only when one is read as Long.
     */
    @FieldId(23)
    public List<Long> openIds;
    
    /**
     * The nested values in fields 24, 26, 31 and 36 arrive already decoded. decode never builds
     * them from raw fields; it only casts the object it is given.
     */
    @FieldId(24)
    public GroupValidationInfoModel groupValidationInfo;
    
    @FieldId(25)
    public Integer showHistoryType;

    @FieldId(26)
    public IconOptionModel iconOption;

    @FieldId(27)
    public Integer banWordsType;
    
    @FieldId(28)
    public Integer inBanWhite;
    
    @FieldId(29)
    public Integer inBanBlack;
    
    @FieldId(30)
    public Long banWordsTime;
    
    @FieldId(31)
    public SearchableModel searchableModel;
    
    @FieldId(32)
    public Integer atAllType;

    @FieldId(33)
    public Long lastMsgCreateAt;

    @FieldId(34)
    public Long categoryId;

    @FieldId(35)
    public Long entranceId;

    @FieldId(36)
    public List<PermissionModel> permissions;

    /**
     * convVersion and memberVersion are separate Long values in fields 37 and 38. Code that
     * compares versions must check each one for null, since either may be absent.
     */
    @FieldId(37)
    public Long convVersion;

    @FieldId(38)
    public Long memberVersion;
    
    /**
     * originTitle and aliasTitle sit beside title from field 4. decode sets each one independently
     * and never derives one from another.
     */
    @FieldId(39)
    public String originTitle;
    
    @FieldId(40)
    public String aliasTitle;
    
    @FieldId(41)
    public Long gmtModified;
    
    @FieldId(42)
    public Integer bizType;

    /**
     * Every case is a plain cast and assignment. A null value stores null, a wrong boxed type throws
     * ClassCastException, and unknown codes are ignored.
     */
    @Override
    public void decode(int code, Object value) {
        switch (code) {
            case 1:
                this.conversationId = (String) value;
                break;

            case 2:
                this.type = (Integer) value;
                break;

            case 3:
                this.memberCount = (Integer) value;
                break;
                
            case 4:
                this.title = (String) value;
                break;

            case 5:
                this.icon = (String) value;
                break;

            case 6:
                this.extension = (Map<String, String>) value;
                break;

            case 7:
                this.createAt = (Long) value;
                break;

            case 8:
                this.memberExtension = (Map<String, String>) value;
                break;

            case 9:
                this.notificationOff = (Integer) value;
                break;
            
            case 10:
                this.tag = (Long) value;
                break; 
                
            case 11:
                this.sort = (Long) value;
                break;
                
            case 12:
                this.status = (Integer) value;
                break;
                
            case 13:
                this.notificationSound = (String) value;
                break;
                
            case 14:
                this.authority = (Integer) value;
                break;
                
            case 15:
                this.ownerId = (Long) value;
                break;
                
            case 16:
                this.memberLimit = (Integer) value;
                break;
                
            // The extra space in this case label is only formatting; it still matches code 17.
            case  17:
                this.superGroup = (Integer) value;
                break;

            case 18:
                this.unreadPoint = (Integer) value;
                break;

            case 19:
                this.parentId = (String) value;
                break;

            case 20:
                this.nodeType = (Integer) value;
                break;

            case 21:
                this.active = (Integer) value;
                break;

            case 22:
                this.unique = (Integer) value;
                break;

            case 23:
                this.openIds = (List<Long>) value;
                break;

            case 24:
                this.groupValidationInfo = (GroupValidationInfoModel) value;
                break;

            case 25:
                this.showHistoryType = (Integer) value;
                break;

            case 26:
                this.iconOption = (IconOptionModel) value;
                break;

            case 27:
                this.banWordsType = (Integer) value;
                break;
                
            case 28:
                this.inBanWhite = (Integer) value;
                break;
            case 29:
                this.inBanBlack = (Integer) value;
                break;
            case 30:
                this.banWordsTime = (Long) value;
                break;
            case 31:
                this.searchableModel = (SearchableModel) value;
                break;
            case 32:
                this.atAllType = (Integer) value;
                break;

            case 33:
                this.lastMsgCreateAt = (Long) value;
                break;

            case 34:
                this.categoryId = (Long) value;
                break;

            case 35:
                this.entranceId = (Long) value;
                break;

            case 36:
                this.permissions = (List<PermissionModel>) value;
                break;

            case 37:
                this.convVersion = (Long) value;
                break;

            case 38:
                this.memberVersion = (Long) value;
                break;
            
            case 39:
                this.originTitle = (String) value;
                break;
                
            case 40:
                this.aliasTitle = (String) value;
                break;
                
            case 41:
                this.gmtModified = (Long) value;
                break;
                
            // Code 42 is the highest number handled. A new field needs both a @FieldId and a
            // matching case here, or the default branch drops its value.
            case 42:
                this.bizType = (Integer) value;
                break;
		default:
			break;
		}
	}
}
