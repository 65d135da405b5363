/*
 * Registry that maps each form item code to the IDynamic class that renders it and, for one entry,
 * an ItemHandler class. Codes arrive as strings and are resolved by typeOf through a map filled
 * once when the enum loads; a constant's ordinal serves as its numeric view type. The code string
 * is not always the constant name: statusArea answers to "employeeStatus" and stripLineAddressText
 * to "stripLineAddressGroup". DynamicPositionCard and DynamicHeadItem each back two codes.
 */
package com.alibaba.taurus.user.kit.profile.form;

import com.alibaba.taurus.user.kit.profile.form.edit.DynamicEditAvatar;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicEditCellPhoneNo;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicEditCommonSecret;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicEditOption;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicEditText;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicEditUserState;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicHeadItem;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicPositionCard;
import com.alibaba.taurus.user.kit.profile.form.edit.DynamicQRcode;
import com.alibaba.taurus.user.kit.profile.form.handler.DynamicSwitchHandler;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicCommonAction;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicCommonHeadItem;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicCommonItemGroup;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicCommonSensitive;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicCommonSwitch;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicCommonText;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicDetailNumber;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicDetailText;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicDividerLine;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicExpandAction;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicExpandContainer;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicFooter;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicFormTitle;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicLinkAction;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicProfileAction;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicProfileHeader;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicSegmentation;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicSensitivePhone;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicStatusArea;
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicTagList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import taurus.ItemHandler;

public enum  Dynamics {

    //profile 
    mainInfo(DynamicProfileHeader.class,"mainInfo"),//个人信息
    commonAction(DynamicCommonAction.class,"commonAction"), //简单操作入口
    tagList(DynamicTagList.class,"tagList"),//标签列表
    /**
     * The only entry with a handler class; every other constant leaves getDynamicHandlerCls
     * returning null.
     */
    commonSwitch(DynamicCommonSwitch.class,"commonSwitch", DynamicSwitchHandler.class),//开关
    commonButton(DynamicProfileAction.class,"commonButton"),//按钮
    commonText(DynamicCommonText.class,"commonText"),
    orgHeadText(DynamicHeadItem.class,"orgHeadText"),
    commonDetailText(DynamicDetailText.class,"commonDetailText"),
    linkAction(DynamicLinkAction.class,"linkAction"),
    commonSensitive(DynamicCommonSensitive.class,"commonSensitive"),//敏感
    commonDetailNumber(DynamicDetailNumber.class,"commonDetailNumber"),
    sensitivePhone(DynamicSensitivePhone.class,"sensitivePhone"),
    statusArea(DynamicStatusArea.class,"employeeStatus"),
    orgText(DynamicPositionCard.class,"orgText"),
    commonItemGroup(DynamicCommonItemGroup.class,"commonItemGroup"),
    commonHeadItem(DynamicCommonHeadItem.class,"commonHeadItem"), //头组件

    stripLineAddressText(DynamicExpandContainer.class, "stripLineAddressGroup"),
    
    // edit all
    editAvatar(DynamicEditAvatar.class, "editAvatar"),
    editUserState(DynamicEditUserState.class, "editUserState"),
    editText(DynamicEditText.class,"editText"),
    editCellPhoneNo(DynamicEditCellPhoneNo.class,"editCellPhoneNo"),
    editCommonSecret(DynamicEditCommonSecret.class,"editCommonSecret"),
    QRcode(DynamicQRcode.class, "QRcode"),
    editOption(DynamicEditOption.class, "editOption"),

    // all form
    positionCard(DynamicPositionCard.class, "positionCard"),
    HeadItem(DynamicHeadItem.class, "HeadItem"),
    expandAction(DynamicExpandAction.class, "expandAction"),
    segmentation(DynamicSegmentation.class, "segmentation"),
    formTitle(DynamicFormTitle.class, "formTitle"),
    dividerLine(DynamicDividerLine.class, "dividerLine"),
    footer(DynamicFooter.class, "footer")
    ;

    /**
     * Handed out by getDynamicCls; the enum itself never creates instances of it.
     */
    private Class<? extends IDynamic> impCls;
    private Class<? extends ItemHandler> iDynamicHandlerCls;
    /**
     * Keyed by item code, and every code is distinct, so no entry overwrites another. The static
     * block runs after all constants are built, which is why values() is already complete here.
     */
    public static HashMap<String, Dynamics> itemCodeDynamicMap = new HashMap<>();
    static {
        for (Dynamics dynamics : Dynamics.values()) {
            itemCodeDynamicMap.put(dynamics.getDynamicItemCode(), dynamics);
        }
    }

    private String itemCode = "";

    /**
     * The two-argument form leaves the handler class null.
     */
    Dynamics(Class<? extends IDynamic> implCls, String itemCode) {
        impCls = implCls;
        this.itemCode = itemCode;
    }

    Dynamics(Class<? extends IDynamic> implCls, String itemCode, Class<? extends ItemHandler> iDynamicHandlerCls) {
        impCls = implCls;
        this.itemCode = itemCode;
        this.iDynamicHandlerCls = iDynamicHandlerCls;
    }

    /**
     * Looks up by code, not by enum name: typeOf("employeeStatus") gives statusArea, while
     * typeOf("statusArea") gives null. An unknown or null code also yields null.
     */
    public static Dynamics typeOf(String itemCode) {
        return itemCodeDynamicMap.get(itemCode);
    }

    /**
     * The ordinal is the type id, so inserting or reordering constants shifts every later id;
     * footer, for example, is 30 with the current order.
     */
    public int getType() {
        return ordinal();
    }

    public Class<? extends IDynamic> getDynamicCls() {
        return impCls;
    }

    public Class<? extends ItemHandler> getDynamicHandlerCls() {
        return iDynamicHandlerCls;
    }

    public String getDynamicItemCode(){
        return itemCode;
    }

    /**
     * Returns the type argument at position ordinal of clazz's generic superclass. It returns null
     * when that superclass is not parameterized or has too few arguments. For a class declared as
     * extends BaseDynamic<V>, index 0 gives V and index 1 gives null. It reads no field of the
     * constant it is called on.
     */
    public Type getSuperClassParam(Class clazz, int ordinal) {
        Type genericSuperclass = clazz.getGenericSuperclass();
        if (genericSuperclass != null && genericSuperclass instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            if (actualTypeArguments != null && actualTypeArguments.length > ordinal) {
                return actualTypeArguments[ordinal];
            }
        }
        return null;
    }

}
