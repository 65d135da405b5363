/*
 * Shows a mixed list of organization rows, staff rows and separator rows so the user can pick
 * contacts. The constructor copies limits, the disabled and required lists and the starting
 * selections out of ContactSelectExternalParams, and `setSelectedOrgs` / `setSelectedStaffIds`
 * later replace that selection state. `ContactItem2` picks each row's type from which of its
 * fields is set; `createItemViewHolder` builds the matching holder and `bindItem` sends the row
 * data to it. The two inner holders read the adapter's shared selection sets and params. They
 * check each click against the required and disabled lists and SelectionValidator before reporting
 * it to the listeners set through the setters.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.taurus.contactselect.widget.DepartmentSelectItemView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows are ContactItem2 values; the view type of each row comes from `ContactItem2.getItemType`,
 * and holders are matched by their runtime class in `bindItem`.
 */
public class ContactSelectAdapter extends BaseRecyclerAdapter<ContactSelectAdapter.ContactItem2, BaseViewHolder3> {
    private DepartmentAdapter.DepartmentClickListener departmentClickListener;
    private StaffSelectAdapter.OnStaffClickListener staffClickListener;
    private DepartmentAdapter.DepartmentLowerLevelClickListener departmentLowerLevelListener;
    private boolean showDomainName = true;
    private String currentUnitCode;
    /**
     * Both fields are given the same params object in the constructor. Code reads either one, so
     * replacing only one of them would split the state the holders see.
     */
    ContactSelectExternalParams externalParams;
    private ContactSelectExternalParams selectParams;
    private List<String> requiredOrgList;
    private List<String> disableOrgList;
    /**
     * Organization codes compared against `Organization.getCode()` when binding and clicking. The
     * field is created up front because the constructor adds the initial codes into it.
     */
    private List<String> selectedOrgCodes = new ArrayList<>();
    /**
     * Selection counts stay 0 until the matching setter runs. They are compared against
     * maxSelectCount while binding.
     */
    private int orgSelectCount;
    private int staffSelectCount;
    private int maxSelectCount;
    private boolean supportMultiChoose;
    /**
     * Staff account ids held as strings. Every lookup goes through
     * `String.valueOf(staff.getAccountId())`, so ids must be stored in that same string form.
     */
    private Set<String> selectedStaffIds;
    private boolean enableSelectOrg;

    /**
     * Requires `selectedOrgList` and `selectedStaffList` to be non-null, because `addAll` and the
     * HashSet constructor throw on null. `requiredOrgList` and `disableOrgList` are later queried
     * with `contains` and no null check.
     */
    public ContactSelectAdapter(Context context, ContactSelectExternalParams externalParams) {
        super(context);
        this.externalParams = externalParams;
        selectParams = externalParams;
        requiredOrgList = externalParams.requiredOrgList;
        disableOrgList = externalParams.disableOrgList;
        enableSelectOrg = externalParams.enableSelectOrg;
        maxSelectCount = externalParams.maxSelectCount;
        supportMultiChoose = externalParams.supportMultiChoose;
        this.selectedOrgCodes.addAll(externalParams.selectedOrgList);
        selectedStaffIds = new HashSet<>(externalParams.selectedStaffList);
    }

    public void setShowDomainName(boolean showDomainName) {
        this.showDomainName = showDomainName;
    }

    public void setOnStaffClickListener(StaffSelectAdapter.OnStaffClickListener staffClickListener) {
        this.staffClickListener = staffClickListener;
    }

    public void setCurrentUnitCode(String currentUnitCode) {
        this.currentUnitCode = currentUnitCode;
    }

    public void setOnDepartmentClickListener(DepartmentAdapter.DepartmentClickListener departmentClickListener) {
        this.departmentClickListener = departmentClickListener;
    }

    public void setOnDepartmentLowerLevelClickListener(DepartmentAdapter.DepartmentLowerLevelClickListener departmentLowerLevelListener) {
        this.departmentLowerLevelListener = departmentLowerLevelListener;
    }

    /**
     * Replaces the selected organization codes with those of the given list, records the count,
     * and redraws every row. The list must not be null.
     */
    public void setSelectedOrgs(List<Organization> organizations, int orgCount) {
        orgSelectCount = orgCount;
        selectedOrgCodes.clear();
        for (Organization organization : organizations) {
            selectedOrgCodes.add(organization.getCode());
        }
        notifyDataSetChanged();
    }

    /**
     * In single-pick mode (max 1, no multi-choose) this only empties the set: the given ids and
     * count are not stored and no redraw is requested here. Otherwise it replaces the set, stores
     * the count and redraws.
     */
    public void setSelectedStaffIds(List<String> staffIds, int staffCount) {
        if (maxSelectCount == 1 && !externalParams.supportMultiChoose) {
            TaurusLogger.error("ContactSelect", "setSelectedIdList", "selectedContacts clear ");
            selectedStaffIds.clear();
        } else {
            staffSelectCount = staffCount;
            selectedStaffIds.clear();
            selectedStaffIds.addAll(staffIds);
            notifyDataSetChanged();
        }
    }

    /**
     * Item type 1 inflates an organization row and type 2 inflates a staff row. Any other type
     * gets a separator view built in code, full width and 8dp high, with a fixed background color.
     */
    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int itemType) {
        if (ContactItem2.TYPE_ORGANIZATION == itemType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_contact_organization, parent, false);
            return new OrganizationViewHolder(itemView);
        } else if (ContactItem2.TYPE_STAFF == itemType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_staff,
                    parent, false);
            return new StaffViewHolder(itemView);
        } else {
            View itemView = new View(parent.getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ActivityUtil.dp2px(parent.getContext(), 8)));
            itemView.setBackgroundColor(0xfff2f2f5);
            return new SeparatorViewHolder(itemView);
        }
    }

    @Override
    public int getItemType(int position) {
        ContactItem2 item = getItem2(position);
        return item.getItemType();
    }

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        // Separator holders match neither branch, so they bind nothing.
        if (holder instanceof OrganizationViewHolder) {
            OrganizationViewHolder organizationViewHolder = (OrganizationViewHolder) holder;
            organizationViewHolder.bindOrganization(getItem2(position).organization);
        } else if (holder instanceof StaffViewHolder) {
            StaffViewHolder staffViewHolder = (StaffViewHolder) holder;
            staffViewHolder.bindStaff(getItem2(position).staff, showDomainName);
        }
    }

    /**
     * Row model. An organization takes precedence over a staff member, so an item with both set is
     * an organization row. An item with neither set, as from the no-arg constructor, is a
     * separator.
     */
    static class ContactItem2 {
        static int TYPE_ORGANIZATION = 1;
        static int TYPE_STAFF = 2;
        static int TYPE_SEPARATOR = 0;
        public Organization organization;
        public Staff staff;

        public ContactItem2() {
        }

        public ContactItem2(Staff staff) {
            this.staff = staff;
        }

        public ContactItem2(Organization organization) {
            this.organization = organization;
        }

        public int getItemType() {
            if (organization != null) {
                return TYPE_ORGANIZATION;
            } else if (staff != null) {
                return TYPE_STAFF;
            } else {
                return TYPE_SEPARATOR;
            }
        }
    }

    static class SeparatorViewHolder extends BaseViewHolder3 {
        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }

    class StaffViewHolder extends BaseViewHolder3 {
        ContactStaffSelectItemView itemView;

        StaffViewHolder(View itemView) {
            super(itemView);
            // The inflated staff layout root must be a ContactStaffSelectItemView, or this cast
            // throws.
            this.itemView = (ContactStaffSelectItemView) itemView;

                // 确定显示类型（单选/多选/查看）
                boolean isSingleMode = externalParams.isSelectMode
                        && externalParams.enableSelectStaff
                        && !externalParams.supportMultiChoose;
                // The show type is fixed when the holder is created: 3 in single-pick staff select
                // mode, 4 otherwise. Later changes to the params do not reach holders that already
                // exist.
                this.itemView.setShowType(isSingleMode
                        ? 3
                        : 4);
        }

        public void bindStaff(Staff staff, boolean showDomainName) {
            // A null staff leaves the recycled view showing whatever it was last bound to.
            if (staff == null) {
                return;
            }

            // 确定员工选择状态
            String status = "select";
            if (!selectParams.enableSelectStaff ||
                    (externalParams.disableStaffList != null &&
                            externalParams.disableStaffList.contains(String.valueOf(staff.getAccountId())))) {
                // 员工在禁用列表中，设置为禁用状态
                status = "disable";
            } else if (externalParams.requiredStaffList != null &&
                    externalParams.requiredStaffList.contains(String.valueOf(staff.getAccountId()))) {
                // 员工在必选列表中，设置为必选状态
                status = "required";
            } else {
                // 根据当前选择数量确定状态
                if (staffSelectCount < maxSelectCount) {
                    // 未达到最大选择数，如果员工未被选中，则为未选中状态
                    if (!selectedStaffIds.contains(String.valueOf(staff.getAccountId()))) {
                        status = "unSelect";
                    }
                } else {
                    // 已达到最大选择数，如果员工未被选中，则为未选中状态
                    if (!selectedStaffIds.contains(String.valueOf(staff.getAccountId()))) {
                        status = "unSelect";
                    }
                }
            }

            itemView.setShowDomainName(showDomainName);
            itemView.setCurrentUnitCode(currentUnitCode);

            itemView.setData(staff, status);

            // The listener is set again on every bind so that it captures the staff now in this
            // recycled view.
            itemView.setOnClickListener(view -> onStaffClick(staff, view));
        }

        /**
         * Checks run in this order. A required staff member is ignored silently. Adding someone
         * not yet selected first passes the count limit, except for the current user in the
         * forward scene. A disabled staff member gets a toast and is reported as unselected. Only
         * then is the pick applied.
         */
        private void onStaffClick(Staff staff, View view) {
            if (externalParams.requiredStaffList != null
                    && externalParams.requiredStaffList.contains(String.valueOf(staff.getAccountId()))) {
                return;
            }

            if (!selectedStaffIds.contains(String.valueOf(staff.getAccountId()))
                    && !isCurrentUser(staff.getAccountId())
                    && SelectionValidator.isCountExceeded(view.getContext(), 1)) {
                SelectionValidator.showSelectLimitTips(view.getContext());
                return;
            }

            // 判断用户是否在禁用名单中，如果在则弹出提示
            if (externalParams.disableStaffList != null
                    && externalParams.disableStaffList.contains(String.valueOf(staff.getAccountId()))) {
                ToastUtil.showToast(TaurusManager.getApplication(),
                        TaurusManager.getApplication().getString(R.string.contact_disable_tip));
                if (staffClickListener != null) {
                    staffClickListener.onStaffClick(view, staff, false);
                }
                return;
            }

            // In multi-choose mode the local set is toggled and every row is redrawn. In single
            // mode the set is untouched and the listener is always told `true`.
            if (externalParams.supportMultiChoose) {
                if (selectedStaffIds.contains(String.valueOf(staff.getAccountId()))) {
                    selectedStaffIds.remove(String.valueOf(staff.getAccountId()));
                    if (staffClickListener != null) {
                        staffClickListener.onStaffClick(view, staff, false);
                    }
                } else {
                    selectedStaffIds.add(String.valueOf(staff.getAccountId()));
                    if (staffClickListener != null) {
                        staffClickListener.onStaffClick(view, staff, true);
                    }
                }
                notifyDataSetChanged();
            } else {
                if (staffClickListener != null) {
                    staffClickListener.onStaffClick(view, staff, true);
                }
            }
        }

        /**
         * Only in the MESSAGE_FORWARD scene is the signed-in user's id compared. The session must
         * hold a user id there, or `equals` throws on null.
         */
        private boolean isCurrentUser(String accountId) {
            if ("MESSAGE_FORWARD".equals(selectParams.selectScene)) {
                String userId = SessionManager.getInstance().getUserId();
                return userId.equals(accountId);
            }
            return false;
        }
    }

    class OrganizationViewHolder extends BaseViewHolder3 {
        DepartmentSelectItemView itemView;

        OrganizationViewHolder(View itemView) {
            super(itemView);
            this.itemView = (DepartmentSelectItemView) itemView;

            // 0 when organizations cannot be selected, 3 for single choice, 4 for multi-choice;
            // fixed per holder at creation.
            int showType = 0;
            if (enableSelectOrg) {
                showType = supportMultiChoose ? 4 : 3;
            }

            this.itemView.setShowType(showType);
        }

        public void bindOrganization(Organization organization) {
            itemView.setData(organization, selectedOrgCodes.contains(organization.getCode()));
            // The adapter's enableSelectOrg does not change after construction, so a recycled view
            // never keeps a click listener it should not have.
            if (enableSelectOrg) {
                itemView.setOnClickListener(view -> onOrganizationClick(organization, view));
            }
            itemView.setLowerLevelClickListener(view -> onLowerLevelClick(organization, view));

            // The disabled list wins: the row is shown unselected and inactive. A required row is
            // shown selected and inactive. Every other row is enabled, whatever the current count.
            itemView.setSelected(selectedOrgCodes.contains(organization.getCode()));
            if (disableOrgList.contains(organization.getCode())) {
                itemView.setSelected(false);
                itemView.setEnabled(false);
            } else {
                if (requiredOrgList.contains(organization.getCode())) {
                    itemView.setEnabled(false);
                    itemView.setSelected(true);
                } else if (orgSelectCount < maxSelectCount) {
                    itemView.setEnabled(true);
                } else {
                    itemView.setEnabled(true);
                }
            }
        }

        /**
         * Disabled and required organizations ignore clicks. The limit is checked only when adding
         * a code not yet selected: selectType 1 uses the plain count check, and any other type
         * uses the organization-specific check.
         */
        private void onOrganizationClick(Organization organization, View view) {
            if (disableOrgList.contains(organization.getCode()) || requiredOrgList.contains(organization.getCode())) {
                return;
            }

            if (selectParams.selectType == 1) {
                if (!selectedOrgCodes.contains(organization.getCode()) && SelectionValidator.isCountExceeded(view.getContext(), 1)) {
                    SelectionValidator.showSelectLimitTips(view.getContext());
                    return;
                }
            } else {
                if (!selectedOrgCodes.contains(organization.getCode()) && SelectionValidator.isOrgExceedLimit(view.getContext(), organization)) {
                    SelectionValidator.showSelectLimitTips(view.getContext());
                    return;
                }
            }

            // Without a department listener the click changes nothing, not even the local
            // selection.
            if (departmentClickListener != null) {
                boolean isSelect = !selectedOrgCodes.contains(organization.getCode());
                // 单选时点击始终视为选中
                boolean selected = true;

                // Only multi-choose toggles selectedOrgCodes. For example, clicking a selected
                // code removes it and reports `false`. Single choice leaves the set as is and
                // reports `true`.
                if (supportMultiChoose) {
                    if (!isSelect) {
                        selectedOrgCodes.remove(organization.getCode());
                        selected = false;
                    } else {
                        selectedOrgCodes.add(organization.getCode());
                    }
                }
                // Only this row's view is updated; other rows are not redrawn here.
                itemView.setSelected(selected);
                departmentClickListener.onDepartmentClick(view, organization, selected);
            }
        }

        private void onLowerLevelClick(Organization organization, View view) {
            if (departmentLowerLevelListener != null) {
                // Drilling into a lower level is offered only for organizations that are not
                // selected.
                if (!selectedOrgCodes.contains(organization.getCode())) {
                    departmentLowerLevelListener.onDepartmentLowerLevelClick(view, organization);
                }
            }
        }
    }
}
