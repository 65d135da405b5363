/*
 * Binds Staff rows for a contact picker and tracks which account ids are selected, required or
 * disabled, starting from ContactSelectExternalParams. bindStaffViewHolder turns those sets into a
 * row state of disable, required, select or unSelect. onStaffClicked applies the same rules to a
 * tap, checks the selection limit, toggles the local selection in multi-choose mode and reports
 * the outcome to OnStaffClickListener. setSelectedIds, addDisabledIds and selectAllStaff change
 * the sets from outside and refresh rows. Account ids are compared as strings throughout.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StaffSelectAdapter extends BaseRecyclerAdapter {

    private List<String> requiredIds;

    private Set<String> selectedIds;

    private List<String> disabledIds;

    private int maxSelectCount;

    private int selectedCount;

    private boolean selectMode;

    private boolean multiChoose;

    private boolean selectStaffEnabled;

    private OnStaffClickListener clickListener;

    private Context context;

    private ContactSelectExternalParams params;

    private boolean showDomainName = true;

    private String unitCode;

    public StaffSelectAdapter(Context context, ContactSelectExternalParams params) {
        super(context);
        this.context = context;
        this.params = params;
        this.requiredIds = params.requiredStaffList;
        // selectedIds is a new HashSet, so edits to it do not reach params.selectedStaffList,
        // which must be non-null. requiredIds and disabledIds keep the params' own list
        // references.
        this.selectedIds = new HashSet<>(params.selectedStaffList);
        this.disabledIds = params.disableStaffList;
        this.maxSelectCount = params.maxSelectCount;
        this.selectMode = params.isSelectMode;
        this.multiChoose = params.supportMultiChoose;
        this.selectStaffEnabled = params.enableSelectStaff;
    }

    public void setShowDomainName(boolean showDomainName) {
        this.showDomainName = showDomainName;
    }

    public void setCurrentUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int viewType) {
        return createStaffViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        bindStaffViewHolder((StaffSelectViewHolder) holder, position);
    }

    public StaffSelectViewHolder createStaffViewHolder(ViewGroup parent, int viewType) {
        View staffItemView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources3.LayoutResource.item_contact_staff, parent, false);

        return new StaffSelectViewHolder(staffItemView);
    }

    public void bindStaffViewHolder(StaffSelectViewHolder holder, final int position) {
        Staff staff = (Staff) getItem2(position);
        if (staff == null) {
            return;
        }

        // Disabling wins over required, and required wins over selection. A row that is neither
        // disabled nor required shows select or unSelect according to membership in selectedIds,
        // whether or not selectedCount has reached maxSelectCount.
        String state = "select";
        if (!params.enableSelectStaff ||
                (disabledIds != null && disabledIds.contains(String.valueOf(staff.getAccountId()))) ||
                params.disableDomains.contains(staff.getDomainCode())) {
            state = "disable";
        } else {
            if (requiredIds != null && requiredIds.contains(String.valueOf(staff.getAccountId()))) {
                state = "required";
            } else if (selectedCount < maxSelectCount) {
                if (selectedIds.contains(String.valueOf(staff.getAccountId()))) {
                    state = "select";
                } else {
                    state = "unSelect";
                }
            } else {
                if (selectedIds.contains(String.valueOf(staff.getAccountId()))) {
                    state = "select";
                } else {
                    state = "unSelect";
                }
            }
        }

        holder.staffView.setCurrentUnitCode(unitCode);
        holder.staffView.setShowDomainName(showDomainName);
        holder.staffView.setDataFromPage(staff, state);

        holder.itemView.setOnClickListener((contentView -> {
            onStaffClicked(staff, position, contentView);
        }));
    }

    private void onStaffClicked(Staff staff, int position, View view) {
        // Taps on required rows are ignored. A tap on a row that is not yet selected and is not
        // the current user is first checked against the limit by SelectionValidator; if the limit
        // is exceeded, a tip is shown and the tap goes no further.
        if (requiredIds != null && requiredIds.contains(String.valueOf(staff.getAccountId()))) {
            // 必选人员
            return;
        }

        boolean selectIt = true;

        if (!selectedIds.contains(String.valueOf(staff.getAccountId())) && !isCurrentUser(staff.getAccountId())) {
            // 不是已经选择的人员
            // 判断是否已经达到最大限制
            boolean countExceeded = SelectionValidator.isCountExceeded(context, 1);
            if (countExceeded) {
                SelectionValidator.showSelectLimitTips(view.getContext());
                return;
            }
        }

        // A disabled row shows a toast and reports selectIt as false. In multi-choose mode the id
        // is toggled in selectedIds and the row is rebound; in single-choice mode selectIt stays
        // true and the set is not changed here.
        if ((disabledIds != null && disabledIds.contains(String.valueOf(staff.getAccountId()))) || params.disableDomains.contains(staff.getDomainCode())) {
            ToastUtil.showToast(TaurusManager.getApplication(),TaurusManager.getApplication().getString(AppResources3.StringResource.contact_disable_tip));
            selectIt = false;
        } else if (multiChoose) {
            if (selectedIds.contains(String.valueOf(staff.getAccountId()))) {
                selectedIds.remove(String.valueOf(staff.getAccountId()));
                selectIt = false;
            } else {
                selectedIds.add(String.valueOf(staff.getAccountId()));
            }

            notifyItemChanged(position);
        }

        // The listener is called for disabled rows as well, with selectIt false.
        if (clickListener != null) {
            clickListener.onStaffClick(view, staff, selectIt);
        }
    }

    private boolean isCurrentUser(String accountId) {
        // The signed-in user is recognised only in the MESSAGE_FORWARD scene, which lets that user
        // be picked without the limit check.
        if ("MESSAGE_FORWARD".equals(params.selectScene)) {
            return SessionManager.getInstance().getUserId().equals(accountId);
        }
        return false;
    }

    public void setSelectedIds(List<String> selectIds, int selectedCount) {
        // In single choice with a limit of 1, the call only clears the selection: selectedCount is
        // not stored and rows are not refreshed. In every other case the set is replaced and all
        // rows are rebound.
        if (this.maxSelectCount == 1 && !this.multiChoose) {
            TaurusLogger.error("ContactSelect", "setSelectedIdList", "selectedContacts clear ");
            selectedIds.clear();
            return;
        }

        this.selectedCount = selectedCount;
        selectedIds.clear();
        selectedIds.addAll(selectIds);
        notifyItemRangeChanged(0, isEmpty2() ? 0 : getItemCount());
    }

    /**
     * Merges ids without duplicates and creates the list when there is none. Rows are refreshed
     * even when disableIds is null.
     */
    public void addDisabledIds(List<String> disableIds) {
        if (disableIds != null) {
            if (disabledIds == null) {
                disabledIds = new ArrayList<>();
            }
            for (int i = 0; i < disableIds.size(); i++) {
                if (!disabledIds.contains(disableIds.get(i))) {
                    disabledIds.add(disableIds.get(i));
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setOnStaffClickListener(OnStaffClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSupportMultiChoose(boolean multiChoose) {
        this.multiChoose = multiChoose;
        notifyDataSetChanged();
    }

    /**
     * Selecting adds ids until selectedCount reaches maxSelectCount. With a limit of 5, 3 already
     * selected and 4 new rows, two ids are added and the loop stops at 5; ids already selected do
     * not raise the count. Deselecting lowers the count only for ids actually removed, and never
     * below 0.
     */
    public void selectAllStaff(boolean selectAll) {
        if (selectAll) {
            if (selectedCount < maxSelectCount) {
                List<Staff> staffList = getItems();
                for (Staff staff : staffList) {
                    if (selectedIds.add(String.valueOf(staff.getAccountId()))) {
                        selectedCount++;
                    }

                    if (selectedCount >= maxSelectCount) {
                        // 本次操作因数量超限无法全选
                        break;
                    }
                }
            }
        } else {
            List<Staff> staffList = getItems();
            for (Staff staff : staffList) {
                if (selectedIds.remove(String.valueOf(staff.getAccountId())) && selectedCount > 0) {
                    selectedCount--;
                }
            }
        }

        notifyDataSetChanged();
    }

    public class StaffSelectViewHolder extends BaseViewHolder3 {
        ContactStaffSelectItemView staffView;
        StaffSelectViewHolder(View view) {
            super(view);

            staffView = (ContactStaffSelectItemView) view;
            // Show type 3 is used for single-choice selection with staff selection enabled; every
            // other combination uses show type 4.
            int showType = (selectMode && selectStaffEnabled && !multiChoose) ? 3 : 4;
            staffView.setShowType(showType);
        }
    }

    public interface OnStaffClickListener {
        void onStaffClick(View contentView, Staff staff, boolean selectIt);
    }
}
