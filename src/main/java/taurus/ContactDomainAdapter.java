/*
 * Shows contact domains as tappable rows, each a FrameLayout container holding one
 * SettingItemView. Callers supply the domain list and a list of disabled domain codes through the
 * constructor, setData or setDisabledDomainCodes, and each setter stores the reference and rebinds
 * every row. Binding dims disabled rows with a foreground overlay. A click on a disabled row shows
 * a toast instead of reaching the ContactDomainClickListener.
 */
package taurus;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.util.ToastUtil;

import java.util.List;

public class ContactDomainAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero rows, so bindItem is never reached.
     */
    private List<ContactDomain> domains;
    private ContactDomainClickListener listener;
    /**
     * Each ContactDomain.domainCode is looked up here with contains; null means no domain is
     * disabled.
     */
    private List<String> disabledDomainCodes;

    public ContactDomainAdapter(List<ContactDomain> domains, List<String> disabledDomainCodes) {
        this.domains = domains;
        this.disabledDomainCodes = disabledDomainCodes;
    }

    /**
     * Replaces both references together and redraws every row; the lists are stored as given, so
     * later edits by the caller show up on the next bind.
     */
    public void setData(List<ContactDomain> domains, List<String> disabledDomainCodes) {
        this.domains = domains;
        this.disabledDomainCodes = disabledDomainCodes;
        notifyDataSetChanged();
    }

    public void setDisabledDomainCodes(List<String> disabledDomainCodes) {
        this.disabledDomainCodes = disabledDomainCodes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ContactDomainViewHolder) holder, position);
    }

    @NonNull
    public ContactDomainViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The container is inflated without a parent and the SettingItemView is added as its first
        // child; ContactDomainViewHolder depends on that order because it reads child 0.
        FrameLayout view = (FrameLayout) ViewGroup.inflate(parent.getContext(), AppResources3.LayoutResource.view_contact_item_container, null);
        SettingItemView settingItemView = new SettingItemView(parent.getContext());
        view.addView(settingItemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return new ContactDomainViewHolder(view);
    }

    public void bindItem(@NonNull ContactDomainViewHolder holder, int position) {
        // position must be a valid index into domains.
        ContactDomain domain = domains.get(position);
        holder.settingItem.setTextTitlePrimary(domain.getShowDesc());
        // The foreground is set in both branches so a reused row does not keep an old overlay.
        if (disabledDomainCodes != null && disabledDomainCodes.contains(domain.domainCode)) {
            ((FrameLayout)holder.itemView).setForeground(new ColorDrawable(holder.itemView.getContext().getResources().getColor(AppResources3.ColorResource.contact_item_disable_overlay)));
        } else {
            ((FrameLayout)holder.itemView).setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // The click listener is reattached on every bind so a recycled row reports the domain now
        // at its position, not the one it first showed.
        holder.itemView.setOnClickListener(view -> onDomainClick(domain, holder, view));
        // One fixed domain code gets a drawable as its left image; every other code gets the
        // friend icon font in blue, sized at 36 dp converted to pixels.
        if (domain.domainCode.equals("dingding")) {
            holder.settingItem.setLeftImg(AppResources3.DrawableResource.contact_icon_dingtalk);
        } else {
            holder.settingItem.setLeftIconFont(holder.itemView.getResources().getString(AppResources3.StringResource.taurus_icon_friend_fill));
            holder.settingItem.setLeftIconFontColor(holder.itemView.getResources().getColor(AppResources3.ColorResource.taurusColorBlue));
            holder.settingItem.setLeftIconFontSize(DensityUtil.dp2px(holder.settingItem.getContext(), 36.0F));
        }
    }

    private void onDomainClick(ContactDomain domain, ContactDomainViewHolder holder, View v) {
        // The disabled test is repeated at click time using the current list, so a disabled domain
        // shows the tip and never reaches the listener.
        if (disabledDomainCodes != null && disabledDomainCodes.contains(domain.domainCode)) {
            ToastUtil.showToast(holder.settingItem.getContext(), holder.settingItem.getContext().getString(AppResources3.StringResource.contact_select_disable_domain_select_tips));
            return;
        }

        // With no listener set, a click on an enabled row does nothing.
        if (listener != null){
            listener.onContactDomainItemClick(v, domain);
        }
    }

    public void setListener(ContactDomainClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return domains == null ? 0 : domains.size();
    }

    static class ContactDomainViewHolder extends RecyclerView.ViewHolder {
        SettingItemView settingItem;

        public ContactDomainViewHolder(View itemView) {
            super(itemView);
            // Expects a FrameLayout whose first child is a SettingItemView, as built by
            // createItemViewHolder; any other view fails the cast.
            settingItem = (SettingItemView) ((FrameLayout)itemView).getChildAt(0);
            settingItem.setPadding(DensityUtil.dp2px(itemView.getContext(), 16.0F), 0, DensityUtil.dp2px(itemView.getContext(), 16.0F), 0);
            // Gives the container list-width, wrap-height layout params, because it was inflated
            // with no parent and so has no params from its layout root.
            itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Called only for domains that are not in the disabled list, with the tapped row view and its
     * domain.
     */
    public interface ContactDomainClickListener {
        void onContactDomainItemClick(View itemView, ContactDomain domain);
    }

}
