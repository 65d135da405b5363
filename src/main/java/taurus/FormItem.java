/*
 * A form row that wraps a profile ItemInfoBean. Static factories build synthetic rows whose item
 * codes map to specific Dynamics types used by FormAdapter.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.kit.profile.form.Dynamics;
import com.alibaba.taurus.user.kit.profile.form.model.MainInfoSimple;

public class FormItem {

  private ProfileUserData.ItemInfoBean item;
  private ProfileUserData.GroupInfoBean group;

  public FormItem(ProfileUserData.ItemInfoBean itemInfoBean) {
    this.item = itemInfoBean;
  }

  public ProfileUserData.ItemInfoBean getItem() {
    return this.item;
  }

  public ProfileUserData.ItemInfoBean getProfileItemInfo() {
    return this.item;
  }

  public ProfileUserData.GroupInfoBean getGroup() {
    return this.group;
  }

  /**
   * Prefers the item's code, then the group's code, and returns an empty string when both are
   * missing.
   */
  public String getCode() {
    ProfileUserData.ItemInfoBean itemInfoBean = this.item;
    if (itemInfoBean != null) {
      return itemInfoBean.itemCode;
    }
    ProfileUserData.GroupInfoBean groupInfoBean = this.group;
    return groupInfoBean != null ? groupInfoBean.groupCode : "";
  }

  /**
   * Uses the segmentation code and sets only the title.
   */
  public static FormItem newTitleItem(String title) {
    ProfileUserData.ItemInfoBean itemInfoBean = new ProfileUserData.ItemInfoBean();
    itemInfoBean.itemCode = Dynamics.segmentation.getDynamicItemCode();
    itemInfoBean.itemTitle = title;
    return new FormItem(itemInfoBean);
  }

  /**
   * The display name falls back to the user's name when empty. For example, an empty displayName
   * with name "x" stores "x" in both fields. The summary is serialized as JSON into itemsExt.
   */
  public static FormItem newMainInfoItem(User user) {
    ProfileUserData.ItemInfoBean itemInfoBean = new ProfileUserData.ItemInfoBean();
    itemInfoBean.itemCode = Dynamics.mainInfo.getDynamicItemCode();
    MainInfoSimple mainInfoSimple = new MainInfoSimple();
    mainInfoSimple.employeeName = user.name;
    if (!TextUtils.isEmpty(user.displayName)) {
      mainInfoSimple.vieweeDisplayName = user.displayName;
    } else {
      mainInfoSimple.vieweeDisplayName = user.name;
    }
    mainInfoSimple.vieweeAvatar = user.avatar;
    itemInfoBean.itemsExt = JSON.toJSONString(mainInfoSimple);
    return new FormItem(itemInfoBean);
  }

  public static FormItem newFormTitleItem(String title) {
    ProfileUserData.ItemInfoBean itemInfoBean = new ProfileUserData.ItemInfoBean();
    itemInfoBean.itemCode = Dynamics.formTitle.getDynamicItemCode();
    itemInfoBean.itemTitle = title;
    return new FormItem(itemInfoBean);
  }

  /**
   * The divider and footer rows carry only their code.
   */
  public static FormItem newDividerItem() {
    ProfileUserData.ItemInfoBean itemInfoBean = new ProfileUserData.ItemInfoBean();
    itemInfoBean.itemCode = Dynamics.dividerLine.getDynamicItemCode();
    return new FormItem(itemInfoBean);
  }

  public static FormItem newFooterItem() {
    ProfileUserData.ItemInfoBean itemInfoBean = new ProfileUserData.ItemInfoBean();
    itemInfoBean.itemCode = Dynamics.footer.getDynamicItemCode();
    return new FormItem(itemInfoBean);
  }
}
