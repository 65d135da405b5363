/*
 * Shows each selected contact model as a small avatar item in a RecyclerView and reports taps to
 * an optional listener. One item layout is inflated per holder, and the holder decides per model
 * whether to show a person or conversation avatar or an organization icon. The adapter keeps the
 * model list by reference: setModels swaps it and redraws everything, and getItemCount reads its
 * size directly, so the list has to be non-null.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.List;

/**
 * 确认页面人员头像
 */
public class ContactAvatarAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get the inflater for item views.
     */
    private Context context;
    private List<ContactSelectModel> models;

    public ContactAvatarAdapter(Context context, List<ContactSelectModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible item is rebound
     * and no per-item diff is computed.
     */
    public void setModels(List<ContactSelectModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemHolder is the only holder factory here and it always
        // returns a ConfirmIconViewHolder.
        bindItem((ConfirmIconViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    private OnItemClickListener2
            itemClickListener;

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the view itself while the
     * parent still supplies layout params.
     */
    public ConfirmIconViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(AppResources3.layout.contact_view_confirm_icon_list, parent, false);
        return new ConfirmIconViewHolder(itemView);
    }

    public void bindItem(ConfirmIconViewHolder viewHolder, final int position) {

        viewHolder.bindModel(models.get(position));

        // The click listener is set again on every bind, replacing the one from the holder's
        // previous position; the position passed on is the one captured at bind time.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, position, view));
    }

    /**
     * Taps are dropped silently when no listener has been set.
     */
    private void onItemClick(ConfirmIconViewHolder viewHolder, final int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemCLick(viewHolder.itemView, position);
        }
    }

    public interface OnItemClickListener2 {
        void onItemCLick(View view, int position);
    }

    public static class ConfirmIconViewHolder extends RecyclerView.ViewHolder {

        private TaurusAvatarImageView avatarView;
        private IconFontImageView orgIconView;

        public ConfirmIconViewHolder(View itemView) {
            super(itemView);
            avatarView = (TaurusAvatarImageView) itemView.findViewById(AppResources3.id.iv_avatar);
            orgIconView = (IconFontImageView) itemView.findViewById(AppResources3.id.iv_org);
        }

        /**
         * Takes the first non-null of organization, conversation and contact object, in that
         * order, so a model with an organization shows the icon even if it also has a
         * conversation. If all three are null, neither view's visibility changes, and the item
         * keeps what an earlier bind left.
         */
        public void bindModel(ContactSelectModel model) {

            if (model.getOrganization() != null) {
                avatarView.setVisibility(View.GONE);
                orgIconView.setVisibility(View.VISIBLE);
            } else if (model.getConversation() != null) {
                avatarView.setVisibility(View.VISIBLE);
                orgIconView.setVisibility(View.GONE);
                String name = model.getConversation().title();
                // Title and icon fall back to the contact object separately. A conversation with a
                // title but no icon shows its own title with the contact's avatar.
                if (TextUtils.isEmpty(name) && model.getContactSelectObject() != null) {
                    name = model.getContactSelectObject().getName();
                }
                String avatar = model.getConversation().icon();
                if (TextUtils.isEmpty(avatar) && model.getContactSelectObject() != null) {
                    avatar = model.getContactSelectObject().getAvatar();
                }
                avatarView.setAvatar(name, avatar);
            } else if (model.getContactSelectObject() != null) {
                avatarView.setVisibility(View.VISIBLE);
                orgIconView.setVisibility(View.GONE);
                avatarView.setAvatar(model.getContactSelectObject().getName(), model.getContactSelectObject().getAvatar());
            }
        }
    }

}
