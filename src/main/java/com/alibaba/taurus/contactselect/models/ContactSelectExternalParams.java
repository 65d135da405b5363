/*
 * Holds the options that configure the contact selector: scene and titles, what may be selected,
 * preset, required and disabled lists, limits and display switches. It is Serializable so it can
 * travel in a Bundle; the presenter reads it back under the key "contactSelectExternalParams".
 * Most list fields start as empty lists rather than null. clone makes a shallow copy through
 * Object.clone, so a copy shares its lists with the source.
 */
package com.alibaba.taurus.contactselect.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.AppResources3;
import taurus.TaurusManager;

/**
 * 组件参数信息
 */
public class ContactSelectExternalParams implements Serializable, Cloneable {
    public String selectScene;//场景

    public String selectPageTitle;//title
    public String selectInnerPageTitle;//内部一级页面标题
    public String remoteSelectSceneCode;// 远程解析的场景代码
    public String tagCode;
    public boolean isSelectMode;
    public boolean emptyConfirmable = false; // 是否允许为空时仍可点击确定,默认为false
    public boolean enableSearch = true;//是否支持搜索
    public boolean enableSelectStaff = true;//是否可以选择人
    public boolean enableSelectOrg = false;//是否可以选择组织
    public boolean enableSelectOrgInCreateNewChat = false;//是否可以选择组织,创建单聊群聊使用
    public boolean enableSelectGroup = false;//是否可以选择群组
    public boolean supportMultiChoose = true;//是否支持多选
    public boolean forceMultiChoose = false;//是否强制多选
    public boolean defaultMultiChooseMode = true;//默认是否多选
    public boolean expandModeEnable = false;//是否展现多选单选;
    public boolean needStaffPropertyVisibility = true;//是否需要根据属性可见性进行过滤,默认需要过滤
    public boolean needOrganizationVisibility = true;//组织是否不隐藏
    public boolean enableSelectEntranceConversation = false;//是否可以点击选择群聊入口，默认否。
    public boolean onlySelectOwnedGroup = false;//是否只能选择我的群组，默认否。
    public String appId;//前一个页面传递的appId
    public String conversationId;//聊天对话ID
    public List<SelectPanelModel> panelModelList;//面板模型
    public List<String> customUidList;//自定义UID列表
    public boolean isShare;
    /**
     * The value 3 makes the list presenter count a selected organization by its allStaffCount when
     * it checks the selection limit.
     */
    public int selectType;//选人场景类型
    public List<String> panelTypeList;//选人组件的tab页签类型code列表
    /**
     * These preset and disabled lists start empty instead of null, so readers can iterate them
     * without null checks.
     */
    public List<String> requiredStaffList = new ArrayList<>(0);//指定人员为勾选且不可取消的状态
    public List<String> selectedStaffList = new ArrayList<>(0);//使用code指定人员已勾选
    public List<String> disableStaffList = new ArrayList<>(0);//使用code指定人员禁用选择
    public List<String> origDisableStaffList = new ArrayList<>(0);//前一个页面传递的禁用人员列表
    public List<String> requiredOrgList = new ArrayList<>(0);//指定组织为勾选且不可取消的状态
    public List<String> selectedOrgList = new ArrayList<>(0);//使用code指定组织已勾选
    public List<String> disableOrgList = new ArrayList<>(0);//使用code指定组织禁用选择
    public List<String> requiredContactList = new ArrayList<>(0);//指定聊天为勾选且不可取消的状态
    public List<String> disableContactList = new ArrayList<>(0);//使用id指定聊天禁用选择
    public List<ConversationSelectModel> selectedChatContact = new ArrayList<>(0);//使用code指定聊天已勾选
    public List<String> selectedContactList = new ArrayList<>(0);//使用code指定联系人已勾选

    public boolean isInputEmployeeCode;//是否输入员工编号
    public boolean isOutputEmployeeCode;//是否输出员工编号

    public int selectVersion;//选人版本
    //最大可选人数
    public int maxSelectCount = 99;
    //最大聊天选择数量
    public int maxConversationCount = 0;
    //联系人属性可见级别
    public ArrayList<String> propertyVisibilityList;
    //是否从创建群或者设定群管理的时候进入
    public boolean isFromCreateNewChat = false;
    public boolean disableMyContact = false;
    public boolean chooseGroupMember = false;
    public List<String> disableGroupTypes = new ArrayList<>();
    /**
     * The default tip is read from application resources when the object is built, so
     * TaurusManager.getApplication() must already return an application before any instance is
     * created.
     */
    public String disableMyContactTips = TaurusManager.getApplication().getString(AppResources3.StringResource.contact_select_disable_domain_select_tips);
    public boolean disableCooperationAddress = false;
    public boolean disableStripLineAddress = false;
    public List<String> disableDomains = new ArrayList<>(0);

    public boolean showRecentForward = true; //是否显示最近转发
    public boolean showMyConv = true;//是否显示我的会话
    public boolean showRecentChat = true;//是否显示最近聊天记录
    public int recentForwardMaxUsers = 5;//最近转发最大展示人数
    public boolean enableFilterSearch = false;//是否开启筛选搜索
    public boolean allowCreateGroup = true;//是否允许创建群
    /**
     * When this is null or empty, the list presenter falls back to the default limit message
     * formatted with maxSelectCount.
     */
    public String selectCountLimitTips;//超出选择上限时的提示
    public List<Integer> searchTypeList;//搜索类型列表 (0, 1, 2, ...)
    public boolean organizationToPerson = false;//选中组织时是否展开为其中的人员


    @Override
    public Object clone() {
        ContactSelectExternalParams o = null;
        try {
            // super.clone copies field references only, so the lists and propertyVisibilityList
            // are shared with the original.
            o = (ContactSelectExternalParams) super.clone();
        } catch (CloneNotSupportedException e) {
            // This catch path leaves o null, so clone would return null.
            e.printStackTrace();
        }
        return o;
    }

    /**
     * An annotation type used only to hold the entry-point strings as constants.
     */
    public @interface EntryType {
        String HOME = "home";
        String FORWARD = "forward";//转发入口
    }
}
