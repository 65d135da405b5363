/*
 * Feeds the contact picker's alphabetic index list with special-attention rows and keeps the
 * picker's selection state for them. The caller pushes the chosen account ids and the whole
 * selection's count with setSelected, which redraws every row. bindItemViewHolder then works out
 * each row's look from the external params (required, disabled and max count) and that state. A
 * tap only reports the row's next state to the listener and leaves the set unchanged, so the
 * caller must call setSelected again for the row to change.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.alphabeticindexlist.AlphabeticIndexViewAdapter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.widget.ContactStaffSelectItemView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The special-attention rows of the contact picker, grouped by letter, with their selection state
 * (a set of account ids plus the count of the whole selection).
 */
public class AttentionAdapter extends AlphabeticIndexViewAdapter<AttentionListModel.AttentionModel, AlphabeticIndexHolder> {

    public interface OnItemSelectListener {
        void onItemSelect(View view, boolean selected, AttentionListModel.AttentionModel model);
    }

    private final ContactSelectExternalParams params;
    private final Set<String> selectedIds = new HashSet<>();
    /**
     * This count is kept apart from the set's size because it is the number the selection limit is
     * checked against.
     */
    private int selectedCount;
    private boolean multiChoose = true;
    private OnItemSelectListener listener;

    public AttentionAdapter(List<AttentionListItem> items, ContactSelectExternalParams params) {
        super((List) items);
        this.params = params;
    }

    public void setMultiChoose(boolean multiChoose) {
        this.multiChoose = multiChoose;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<AttentionListItem> items) {
        updateData((List) items);
    }

    /** The row of the first item under the letter, as the index bar asks for it. */
    public int getPositionForLetter(String letter) {
        return getPositionForSection(letter);
    }

    public void setSelected(List<String> ids, int count) {
        selectedIds.clear();
        selectedIds.addAll(ids);
        selectedCount = count;
        notifyDataSetChanged();
    }

    @Override
    protected AlphabeticIndexHolder createItemViewHolder(ViewGroup parent, int type) {
        return new AttentionHolder(new ContactStaffSelectItemView(parent.getContext()));
    }

    @Override
    protected void bindItemViewHolder(AlphabeticIndexHolder holder, int position) {
        ContactStaffSelectItemView itemView = ((AttentionHolder) holder).itemView;
        AttentionListModel.AttentionModel model = getItem(position);
        // With no params the rows are in select mode, and none of the required, disabled or limit
        // rules below apply.
        boolean selectMode = params == null || params.isSelectMode;
        itemView.setShowType(selectMode ? 3 : 0);
        // Rows are recycled, so enabled is reset here before the rules below may clear it again.
        itemView.setEnabled(true);
        boolean invisible = model.visibilityServiceTypeModel != null && !model.visibilityServiceTypeModel.visibility;
        String state = "normal";
        // Required people come first: they are shown chosen and disabled, even if they are also
        // invisible or on the disabled list.
        if (params != null && params.requiredStaffList.contains(model.accountId)) {
            itemView.setSelected(true);
            itemView.setEnabled(false);
        } else if (invisible || (params != null && params.disableStaffList.contains(model.accountId))) {
            state = "disable";
        } else {
            // With maxSelectCount 5 and a count of 5, an unchosen row is disabled while a chosen
            // one stays enabled so it can be removed; single choice skips this limit.
            boolean selected = selectedIds.contains(model.accountId);
            itemView.setSelected(selected);
            // At the limit only the rows already chosen stay enabled.
            if (multiChoose && params != null && !selected && selectedCount >= params.maxSelectCount) {
                itemView.setEnabled(false);
            }
        }
        itemView.setData(model.avatar, model.name, null, model.orgName, state, true);
        // The lambda captures this bind's state, and each bind sets a new listener, so a recycled
        // row never clicks with an old state.
        final boolean disabled = "disable".equals(state);
        itemView.setOnClickListener(view -> onItemClick(view, model, disabled));
    }

    private void onItemClick(View view, AttentionListModel.AttentionModel model, boolean disabled) {
        if (disabled) {
            // The toast uses the application context, so it does not depend on the row's activity.
            ToastUtil.showToast(TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(AppResources3.StringResource.contact_disable_tip));
            return;
        }
        if (listener != null) {
            // The state the row moves to: selected when it was not.
            listener.onItemSelect(view, !selectedIds.contains(model.accountId), model);
        }
    }

    /**
     * Keeps the item view typed, so binding needs no cast of the base holder's view.
     */
    static class AttentionHolder extends AlphabeticIndexHolder {
        final ContactStaffSelectItemView itemView;

        AttentionHolder(ContactStaffSelectItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
