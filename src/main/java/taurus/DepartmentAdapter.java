/*
 * Binds departments, held as Organization items by BaseRecyclerAdapter, to
 * DepartmentSelectItemView rows whose checked and enabled state come from code lists for selected,
 * disabled and locked departments. A click skips disabled and locked departments, checks a
 * selection limit through SelectionValidator when adding, toggles selectedCodes in multi-select
 * mode, and then reports to the DepartmentClickListener. A separate lower-level click is forwarded
 * only for departments that are not selected.
 */
package taurus;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.widget.DepartmentSelectItemView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public class DepartmentAdapter extends BaseRecyclerAdapter<Organization, DepartmentAdapter.DepartmentViewHolder> {
    private List<String> selectedCodes;
    private List<String> disabledCodes;
    private List<String> lockedCodes;
    private ContactSelectExternalParams params;
    private int selectedCount;
    private int maxCount;
    private boolean isMultiSelect;
    private boolean isClickable;
    private DepartmentClickListener listener;
    private DepartmentLowerLevelClickListener lowerLevelListener;

    protected DepartmentAdapter() {
        // The base adapter starts with null as its data.
        super(null);
    }

    public interface DepartmentClickListener {
        void onDepartmentClick(View itemView, Organization organization, boolean isChecked);
    }

    public interface DepartmentLowerLevelClickListener {
        void onDepartmentLowerLevelClick(View itemView, Organization department);
    }

    public BaseViewHolder3 onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void onBindItemViewHolder(BaseViewHolder3 holder, int position) {
        bindItem((DepartmentViewHolder) holder, position);
    }

    @NonNull
    public DepartmentViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        DepartmentSelectItemView itemView = new DepartmentSelectItemView(parent.getContext());
        return new DepartmentViewHolder(itemView);
    }

    public void bindItem(@NonNull DepartmentViewHolder holder, int positionStart) {
        Organization department = getItem2(positionStart);
        // The checked state is passed in with the data and then applied again through setSelected
        // below.
        holder.departmentItem.setData(department, selectedCodes.contains(department.getCode()));
        // Only clickable adapters attach a click handler; the lower-level handler is attached on
        // every row.
        if (isClickable) {
            holder.departmentItem.setOnClickListener(view -> onDepartmentClick(department, holder, view));
        }
        holder.departmentItem.setLowerLevelClickListener(view -> onLowerLevelClick(department, view));
        holder.departmentItem.setSelected(selectedCodes.contains(department.getCode()));
        // Precedence: a disabled department is unchecked and disabled; a locked one is checked and
        // disabled; any other is enabled whatever selectedCount and maxCount are.
        if (disabledCodes.contains(department.getCode())) {
            holder.departmentItem.setSelected(false);
            holder.departmentItem.setEnabled(false);
        } else if (lockedCodes.contains(department.getCode())){
            holder.departmentItem.setEnabled(false);
            holder.departmentItem.setSelected(true);
        } else {
            if (selectedCount < maxCount) {
                holder.departmentItem.setEnabled(true);
            } else {
                holder.departmentItem.setEnabled(true);
            }
        }
    }

    private void onDepartmentClick(Organization organization, DepartmentViewHolder holder, View v) {
        if (disabledCodes.contains(organization.getCode())){
            return;
        }
        if (lockedCodes.contains(organization.getCode())) {
            return;
        }

        // selectType 1 uses the plain count check with an increment of 1; every other type asks
        // isOrgExceedLimit with the organization itself. Both run only when the department is not
        // yet selected, so deselecting is never blocked by a limit.
        if (params.selectType == 1) {
            if (!selectedCodes.contains(organization.getCode())) {
                if (SelectionValidator.isCountExceeded(v.getContext(), 1)) {
                    SelectionValidator.showSelectLimitTips(v.getContext());
                    return;
                }
            }
        } else {
            if (!selectedCodes.contains(organization.getCode())) {
                if (SelectionValidator.isOrgExceedLimit(v.getContext(), organization)) {
                    SelectionValidator.showSelectLimitTips(v.getContext());
                    return;
                }
            }
        }

        // With no listener the click changes neither the row nor selectedCodes.
        if (listener != null) {
            // In single-select mode selectedCodes is left as it is and the click is always
            // reported as a selection. In multi-select mode the code is toggled: with "A" already
            // selected, a click removes "A" and reports false.
            boolean selected = true;
            boolean toSelect = !selectedCodes.contains(organization.getCode());
            if (isMultiSelect) {
                if (toSelect) {
                    selectedCodes.add(organization.getCode());
                } else {
                    selectedCodes.remove(organization.getCode());
                    selected = false;
                }
            }
            holder.departmentItem.setSelected(selected);
            listener.onDepartmentClick(v, organization, selected);
        }
    }

    private void onLowerLevelClick(Organization department, View view) {
        // Ignored when no lower-level listener is set or when the department is already in
        // selectedCodes.
        if (lowerLevelListener != null && !selectedCodes.contains(department.getCode())) {
            lowerLevelListener.onDepartmentLowerLevelClick(view, department);
        }
    }

    /**
     * Non-static so the constructor can read isClickable and isMultiSelect; the show type is fixed
     * at creation as 4 for clickable multi-select, 3 for clickable single-select and 0 when not
     * clickable.
     */
    class DepartmentViewHolder extends BaseViewHolder3 {
        DepartmentSelectItemView departmentItem;

        DepartmentViewHolder(View itemView) {
            super(itemView);
            departmentItem = (DepartmentSelectItemView) itemView;
            departmentItem.setShowType(isClickable ?
                isMultiSelect ? 4 : 3 : 0);
        }
    }
}
