/*
 * Drives a pageable list of contact requests in which each row shows an avatar, an unread dot, a
 * name, an organization, a domain tag, a message, a status label and an action button. The base
 * adapter creates a ContactApplyViewHolder per row, and bindItemViewHolder hands it the model at
 * that position from getItems(). bind resets and then sets every view from the model, because
 * holders are recycled across rows. Taps on the row, the avatar and the action button, and long
 * presses on the row, all go to the one listener set through setListener. The holder reads that
 * listener when a tap happens, so a listener set after binding still receives it.
 */
package taurus;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.taurus.user.kit.adapter.BaseAdapter;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

public class ContactApplyAdapter extends BaseAdapter<ContactApplyViewModel, BaseAdapter.BaseViewHolder<ContactApplyViewModel>> {

    /**
     * Read when a tap happens, not when a row is bound; while it is null, every tap and long press
     * is dropped.
     */
    private ContactApplyAdapter.ContactApplyListener listener;

    public ContactApplyAdapter(PageableRecyclerView recyclerView) {
        super(recyclerView);
    }

    public interface ContactApplyListener {
        void onItemClick(ContactApplyViewModel model);

        void onItemLongClick(ContactApplyViewModel model);

        void onAvatarClick(ContactApplyViewModel model);

        void onReceiveClick(ContactApplyViewModel model);
    }

    @Override
    public BaseAdapter.BaseViewHolder<ContactApplyViewModel> createItemViewHolder(ViewGroup parent, int viewType) {
        return new ContactApplyAdapter.ContactApplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_contact_req, parent, false));
    }

    @Override
    public void bindItemViewHolder(BaseAdapter.BaseViewHolder<ContactApplyViewModel> holder, int position) {
        // The position indexes straight into the base adapter's item list, so it must be within
        // getItems().size().
        holder.bind(getItems().get(position));
    }


    public void setListener(ContactApplyAdapter.ContactApplyListener listener) {
        this.listener = listener;
    }

    class ContactApplyViewHolder extends BaseAdapter.BaseViewHolder<ContactApplyViewModel> {

        AvatarImageView avatar;
        TextView readedView;
        TextView nameView;
        TextView domainTagView;
        TextView orgNameView;
        TextView applyMsgView;
        TextView statusView;
        TextView receiveView;

        ContactApplyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            readedView = itemView.findViewById(R.id.tv_readed);
            nameView = itemView.findViewById(R.id.tv_name);
            domainTagView = itemView.findViewById(R.id.tv_domainTag);
            orgNameView = itemView.findViewById(R.id.tv_orgName);
            applyMsgView = itemView.findViewById(R.id.tv_applyMsg);
            statusView = itemView.findViewById(R.id.tv_statusDesc);
            receiveView = itemView.findViewById(R.id.tv_receive);
        }

        @Override
        public void bind(ContactApplyViewModel model) {
            // On a null model the recycled views keep the previous row's contents and click
            // handlers.
            if (model == null) {
                return;
            }
            // Hidden first so a recycled row never keeps an old dot; it shows only for a received
            // request not yet read, that is, readed false and queryIsApplyer false.
            readedView.setVisibility(View.GONE);
            if (!model.readed && !model.queryIsApplyer) {
                readedView.setVisibility(View.VISIBLE);
            }
            FileService fileService = TaurusSdk.getService(FileService.class);
            // The media id is passed only when the file service exists and accepts it; otherwise
            // an empty id is passed along with the name.
            String mediaId = fileService != null && fileService.isValidUrl(model.userImgMediaId) ? model.userImgMediaId : "";
            avatar.setAvatar(model.name, mediaId);
            nameView.setText(model.getShowName());
            orgNameView.setText(model.orgName);
            // The organization line takes no space when the name is null or empty.
            orgNameView.setVisibility(TextUtils.isEmpty(model.orgName) ? View.GONE : View.VISIBLE);
            domainTagView.setVisibility(View.GONE);
            if (model.queryedDomainIsDing) {
                domainTagView.setVisibility(View.VISIBLE);
                // The localized tag pattern is filled with model.domainTag and shown only for rows
                // flagged queryedDomainIsDing.
                domainTagView.setText(String.format(TaurusManager.getApplication().getString(R.string.contact_domain_tag), model.domainTag));
            }
            receiveView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            // The applicant sees only a fixed tip, and only while statusCode is "applyed"; the
            // receiver sees applyMsg. For example, with queryIsApplyer true and statusCode
            // "success", msgText stays "" and the message view is hidden.
            String msgText = "";
            if (model.queryIsApplyer) {
                if ("applyed".equals(model.statusCode)) {
                    msgText = TaurusManager.getApplication().getString(R.string.contact_applyed_tip);
                }
            } else {
                msgText = model.applyMsg;
            }
            applyMsgView.setText(msgText);
            applyMsgView.setVisibility(TextUtils.isEmpty(msgText) ? View.GONE : View.VISIBLE);
            // "success" shows the status label, and "applyed" shows the action button with text
            // that depends on the side. Any other code leaves both hidden by the resets above.
            if ("success".equals(model.statusCode)) {
                statusView.setVisibility(View.VISIBLE);
            } else if ("applyed".equals(model.statusCode)) {
                //申请方
                if (model.queryIsApplyer) {
                    receiveView.setVisibility(View.VISIBLE);
                    receiveView.setText(R.string.contact_addition);
                } else {//被申请方
                    receiveView.setVisibility(View.VISIBLE);
                    receiveView.setText(R.string.contact_accept);
                }
            }
            // The handlers are set again on every bind so that they capture this row's model
            // rather than the model a recycled holder last showed.
            itemView.setOnClickListener(v -> notifyItemClick(model, v));
            itemView.setOnLongClickListener(v -> notifyItemLongClick(model, v));
            avatar.setOnClickListener(v -> notifyAvatarClick(model, v));
            receiveView.setOnClickListener(v -> notifyReceiveClick(model, v));
        }

        private void notifyItemClick(ContactApplyViewModel contactApplyViewModel, View v) {
            if (listener != null) {
                listener.onItemClick(contactApplyViewModel);
            }
        }

        /**
         * Returning true consumes the long press even when no listener is set, so no ordinary
         * click follows it.
         */
        private boolean notifyItemLongClick(ContactApplyViewModel contactApplyViewModel, View v) {
            if (listener != null) {
                listener.onItemLongClick(contactApplyViewModel);
            }
            return true;
        }

        private void notifyAvatarClick(ContactApplyViewModel contactApplyViewModel, View v) {
            if (listener != null) {
                listener.onAvatarClick(contactApplyViewModel);
            }
        }

        private void notifyReceiveClick(ContactApplyViewModel contactApplyViewModel, View v) {
            if (listener != null) {
                listener.onReceiveClick(contactApplyViewModel);
            }
        }

    }
}
