/*
 * Declares the user-engine service, registered as module_userEngine and fetched through
 * ServiceLocator. It covers the current user, org roles, region checks and profile extensions.
 * Every setter and save method discards its input, and every getter returns a fixed value, so a
 * value that is set is never seen by a later get. Region checks default to China: isChina answers
 * true, while isMalaysia and isIndian answer false.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import taurus.ProfileLocalizationConverter;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.UserProfileManager;

@RegisterPlugin("module_userEngine")
public class UserEngineInterface extends ServiceImpl{
    public static UserEngineInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(UserEngineInterface.class);
    }

    public UserEngineInterface() {}

    public UserEngineInterface(boolean flag) {
        super(flag);
    }

    /**
     * The uid is not stored: setCurrentUid(42) followed by getCurrentUid() still yields 0.
     */
    public void setCurrentUid(long uid){}
    public long getCurrentUid(){return 0;}
    /**
     * Returns a boxed null, so assigning the result to a long throws NullPointerException on
     * unboxing. The same holds for decodeUid.
     */
    public Long getOrgId(){return null;}
    public String getCurrentMobile(){return null;}
    public String getCurrentNick(){return null;}
    public boolean isOrgAdmin(long uid){return false;}
    public boolean isOrgMaster(long uid){return false;}
    public boolean isChina(){return true;}
    public boolean isMalaysia(){return false;}
    public boolean isIndian(){return false;}
    public boolean showOrgInvite(){return false;}
    public String getCurrentMediaId(){return null;}
    public boolean isManager(){return false;}
    public String encodeUid(long uid){return  null;}
    public Long decodeUid(long decodeUid){return null;}
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject(){return null;}

    public void setCurrentUserProfileExtensionObject(UserProfileExtensionObject currentUserProfileExtensionObject){}

    public void clear(){}
    public OrganizationSettingsObject getOrganizationSetting(long orgId){return null;}
    public OrgEmployeeExtensionObject getOrgEmployeeExtensionObject(long orgid){return null;}
    /**
     * The flag is discarded, so isNewUser stays false even after setNewUser(true).
     */
    public void setNewUser(boolean isNewUser){}
    public boolean isNewUser(){return false;}
    public String getOrgNameByOrgId(long orgId){return null;}
    public String getOrgUserName(long orgId) {return null;}
    public void saveUserProfileExtentionObject(UserProfileExtensionObject obj, long uid){}
    public void clearUserProfileExtentionObject(long uid){}
    /**
     * The converter is not kept, so getUserProfileLocalizationConverter returns null even after
     * this call.
     */
    public void setUserProfileLocalizationConverter (ProfileLocalizationConverter converter){}
    public ProfileLocalizationConverter getUserProfileLocalizationConverter(){return null;}
    public Gson getGson (){return null;}
    public boolean isOrgCurrentUser(){return false;}
    /**
     * Returns null rather than an empty list, so callers iterating the priority order need a null
     * check; getUserTagMapping likewise returns null instead of an empty map.
     */
    public List<String> getUserTagPriority() {return null;};
    public Map<String, UserProfileManager.NameHolder> getUserTagMapping() {return null;};
    public boolean isCcpOrgAuth(OrgEmployeeExtensionObject extensionObject){return false;}
    public boolean isCcpOrg(OrgEmployeeExtensionObject extensionObject){return false;}
}
