/*
 * Checks a contact selection against the picker's configuration and its count limit.
 * validateSelection passes only when every configured organization and staff member is selected or
 * excused by the required or disabled lists. Count checks read the picker parameters from the
 * hosting Activity's intent extra "contactSelectExternalParams". They read the current selection
 * from a view model that ContactSelectDataStore finds by the "contactSelectViewModel" key. A
 * context that is not an Activity, or missing extras, gives no limit hit and a count of zero.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 快速人员和组织选择器选项校验器
 */
public class SelectionValidator {

    /**
     * 校验配置选项中的组织和人员是否都已被选中
     *
     * @param externalParams ：外部参数
     * @param models         ：已选择的 选项
     * @param organizations  ：配置选项中 要选择的组织
     * @param staffs         ：配置选项中 要选择的人员
     */
    public static boolean validateSelection(ContactSelectExternalParams externalParams,
                                            List<ContactSelectModel> models,
                                            List<Organization> organizations,
                                            List<Staff> staffs) {

        // Short-circuits, so staff are checked only when the organizations pass.
        return validateOrgSelection(externalParams, models, organizations) && validateStaffSelection(externalParams, models, staffs);

    }

    /**
     * 校验配置选项中的组织是否都已被选中
     *
     * @param externalParams ：外部参数
     * @param models         ：已选择的 选项
     * @param selection      ：配置选项中 可反选的已选 要选择的组织
     */
    public static boolean validateOrgSelection(ContactSelectExternalParams externalParams,
                                               List<ContactSelectModel> models,
                                               List<Organization> selection) {
        // A null configured list fails, while an empty one passes because nothing is left after
        // removal.
        if (selection == null) {
            return false;
        }
        List<Organization> organizationCloneList = new ArrayList<>(selection);

        // The configured list is copied first so the caller's list is not changed, and matching
        // relies on Organization equality.
        organizationCloneList.removeAll(extractOrganizations(models));

        if (organizationCloneList.size() == 0) {
            return true;
        }

        //必选的组织列表
        if (!CollectionUtils.isEmpty(externalParams.requiredOrgList)) {
            // Required organizations still unselected are excused, matched by their code as a
            // string.
            Iterator<Organization> iterator = organizationCloneList.iterator();
            while (iterator.hasNext()) {
                Organization temp = iterator.next();
                if (externalParams.requiredOrgList.contains(String.valueOf(temp.getCode()))) {
                    iterator.remove();
                }
            }

            if (organizationCloneList.size() == 0) {
                return true;
            }
        }

        //不可选择的组织列表
        if (!CollectionUtils.isEmpty(externalParams.disableOrgList)) {
            // Disabled organizations are excused too, and once this list is set its result is
            // final. With neither list set, anything left unselected fails.
            Iterator<Organization> iterator = organizationCloneList.iterator();
            while (iterator.hasNext()) {
                Organization temp = iterator.next();
                if (externalParams.disableOrgList.contains(String.valueOf(temp.getCode()))) {
                    iterator.remove();
                }
            }

            // Example: configured [A, B, C], selected [A], required ["B"], disabled ["C"] gives
            // true.
            return organizationCloneList.size() == 0;
        }

        return false;
    }

    /**
     * 校验配置选项中的人员是否都已被选中
     *
     * @param externalParams ：外部参数
     * @param models         ：已选择的 选项
     * @param selection      ：配置选项中 可反选的已选 要选择的人员
     */
    public static boolean validateStaffSelection(ContactSelectExternalParams externalParams,
                                                 List<ContactSelectModel> models,
                                                 List<Staff> selection) {
        if (selection == null) {
            return false;
        }
        List<Staff> staffCloneList = new ArrayList<>(selection);

        // Matches by Staff equality against the staff of the selected models.
        staffCloneList.removeAll(extractStaffs(models));


        if (staffCloneList.size() == 0) {
            return true;
        }
        //必选的人员列表
        if (!CollectionUtils.isEmpty(externalParams.requiredStaffList)) {
            Iterator<Staff> iterator = staffCloneList.iterator();
            while (iterator.hasNext()) {
                Staff temp = iterator.next();
                // Staff are matched to the required and disabled lists by account id as a string.
                if (externalParams.requiredStaffList.contains(String.valueOf(temp.getAccountId()))) {
                    iterator.remove();
                }
            }

            if (staffCloneList.size() == 0) {
                return true;
            }
        }

        //不可选的人员列表
        if (!CollectionUtils.isEmpty(externalParams.disableStaffList)) {
            // When a disabled-staff list is set its result is returned here, so the domain check
            // below runs only when that list is empty or unset.
            Iterator<Staff> iterator = staffCloneList.iterator();
            while (iterator.hasNext()) {
                Staff temp = iterator.next();
                if (externalParams.disableStaffList.contains(String.valueOf(temp.getAccountId()))) {
                    iterator.remove();
                }
            }

            return staffCloneList.size() == 0;
        }

        //不可选择的域下的人员列表
        if (!externalParams.disableDomains.isEmpty()) {
            // Remaining staff flagged as out-of-domain users are excused; disableDomains is only
            // tested for emptiness, not matched per staff member.
            Iterator<Staff> iterator = staffCloneList.iterator();
            while (iterator.hasNext()) {
                Staff temp = iterator.next();
                if (temp.isOutDomainUser()) {
                    iterator.remove();
                }
            }

            return staffCloneList.size() == 0;
        }


        return false;
    }

    /**
     * Collects the organization of each model that has one; models without an organization are
     * skipped.
     */
    private static List<Organization> extractOrganizations(List<ContactSelectModel> models) {

        List<Organization> organizations = new ArrayList<>();
        for (ContactSelectModel model : models) {
            if (model.getOrganization() != null) {
                organizations.add(model.getOrganization());
            }
        }
        return organizations;
    }

    private static List<Staff> extractStaffs(List<ContactSelectModel> models) {

        List<Staff> staffs = new ArrayList<>();
        for (ContactSelectModel model : models) {
            if (model.getStaff() != null) {
                staffs.add(model.getStaff());
            }
        }
        return staffs;
    }

    //统一校验提示消息展示
    public static void showLimitToast(Context context, String tips, int maxSelectCount) {
        // Shows the configured tip, or a default message formatted with the max count when the tip
        // is empty.
        if (!TextUtils.isEmpty(tips)) {
            ToastUtil.showToast(context, tips);
        } else { //兜底文案
            ToastUtil.showToast(context, context.getString(AppResources3.string.contact_select_all_exced_limit, maxSelectCount));
        }
    }

    /**
     * Does nothing when the context is not an Activity or the parameters extra is absent.
     */
    public static void showSelectLimitTips(Context context) {

        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            ContactSelectExternalParams externalParams = (ContactSelectExternalParams) intent.getSerializableExtra("contactSelectExternalParams");
            if (externalParams == null) {
                return;
            }
            showLimitToast(context, externalParams.selectCountLimitTips, externalParams.maxSelectCount);
        }

    }

    /**
     * 校验算上新增的选择对象，是否会超过最大选择人数
     *
     * @param context 用来获取 Intent 信息
     * @param add     用来模拟 新增选择人数
     */
    public static boolean isCountExceeded(Context context, int add) {

        // Compares the current count plus add strictly against maxSelectCount, so reaching the
        // limit exactly is allowed. Example: max 10 with 8 selected; add 2 gives 10, not exceeded;
        // add 3 gives 11, exceeded.
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            ContactSelectExternalParams externalParams = (ContactSelectExternalParams) intent.getSerializableExtra("contactSelectExternalParams");
            if (externalParams == null) {
                return false;
            }
            int totalCount = getSelectedCount(context) + add;

            if (totalCount > externalParams.maxSelectCount) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 校验人员或者组织是否超过最大选择人数
     */
    public static boolean isModelExceedLimit(Context context, ContactSelectModel model) {

        if (context instanceof Activity && model != null) {
            Intent intent = ((Activity) context).getIntent();
            ContactSelectExternalParams externalParams = (ContactSelectExternalParams) intent.getSerializableExtra("contactSelectExternalParams");
            if (externalParams == null) {
                return false;
            }

            // An organization costs its full staff count only when selectType is not 1 and
            // organizationToPerson is set; otherwise it costs one, the same rule getSelectedCount
            // uses.
            if (model.getOrganization() != null
                    && externalParams.selectType != 1
                    && externalParams.organizationToPerson) {
             return isCountExceeded(context, model.getOrganization().allStaffCount);
            }

            return isCountExceeded(context, 1);

        }
        return false;
    }


    /**
     * 校验组下员工总数是否超过最大选择人数
     */
    public static boolean isOrgExceedLimit(Context context, Organization organization) {

        // Unlike isModelExceedLimit, always adds the organization's full staff count, whatever
        // selectType or organizationToPerson say.
        if (context instanceof Activity && organization != null) {
            return isCountExceeded(context, organization.allStaffCount);
        }
        return false;
    }

    /**
     * 获取当前已选中的对象数量，即：非组织时，算一个；为组织时，算组下的总人数
     */
    public static int getSelectedCount(Context context) {
        int currentSelectedCount = 0;
        if (context instanceof Activity) {

            Intent intent = ((Activity) context).getIntent();
            //源头，拿到ViewModel
            String viewModelKey = intent.getStringExtra("contactSelectViewModel");
            // Any missing link (view model key, view model or parameters) makes the count zero.
            if (viewModelKey == null) {
                return 0;
            }
            ContactSelectViewModel viewModel = ContactSelectDataStore.getInstance().getViewModel(viewModelKey);
            if (viewModel == null) {
                return 0;
            }
            //源头，拿到配置参数
            ContactSelectExternalParams externalParams = (ContactSelectExternalParams) intent.getSerializableExtra("contactSelectExternalParams");
            if (externalParams == null) {
                return 0;
            }


            // The current selection value is iterated directly, so it must be non-null once the
            // extras are present.
            List<ContactSelectModel> value = viewModel.getContactSelectData().getValue();
            //获取当前选择的人数
            for (ContactSelectModel model : value) {
                Organization organization = model.getOrganization();
                if (organization != null
                        && externalParams.selectType != 1
                        && externalParams.organizationToPerson) {//选择整个组算人数
                    // Example: with organizationToPerson set and selectType 2, an organization of
                    // 30 plus two staff counts 32; with selectType 1 the same selection counts 3.
                    currentSelectedCount += organization.allStaffCount;
                } else {
                    currentSelectedCount += 1;//选择对象算一人
                }
            }

        }
        return currentSelectedCount;
    }

}
