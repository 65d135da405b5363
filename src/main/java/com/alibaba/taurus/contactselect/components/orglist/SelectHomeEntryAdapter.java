/*
 * Binds SelectPanelModel items to home-entry rows that show a title and an icon-font glyph looked
 * up from the item's panel type. A row tap is forwarded to the registered EntryClickListener with
 * the item at that position. When a row's panel type is "9" or "1", binding it also asks
 * ContactSelectGuideManager to show a guide anchored on that row's icon. The call passes 1 or 2 as
 * the guide's first argument, with texts from the adapter context's resources.
 */
package com.alibaba.taurus.contactselect.components.orglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.contactselect.components.home.panel.Panels;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import taurus.AppResources3;
import taurus.BaseViewHolder3;
import taurus.ContactSelectGuideManager;
import taurus.TaurusManager;

/**
 * 首页入口适配器
 */
public class SelectHomeEntryAdapter extends BaseRecyclerAdapter<SelectPanelModel, SelectHomeEntryAdapter.ItemHolder> {

    public SelectHomeEntryAdapter(Context context) {
        super(context);
    }

    /**
     * Receives the tapped row's view and its panel model.
     */
    public interface EntryClickListener {

        void onEntryClick(View view, SelectPanelModel panel);

    }

    /**
     * Read when a click happens, not at bind time, so a listener set after binding still receives
     * clicks; while it is null, clicks are ignored.
     */
    EntryClickListener listener;

    public void setListener(EntryClickListener listener) {
        this.listener = listener;
    }

    @Override public ItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so the layout root's
        // parameters apply and the RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources3.layout.view_select_home_entry, parent, false);
        return new ItemHolder(view);
    }

    @Override public void bindItem(ItemHolder holder, final int position) {
        holder.title.setText(getItem2(position).name);
        Panels panels = Panels.getPanelByCode(getItem2(position).panelType);
        // A panel code without a matching Panels entry hides the holder's icon, so a recycled
        // holder does not keep its previous icon.
        if (panels != null) {
            // The icon string comes from the application's resources, while the guide texts below
            // use the adapter's context.
            holder.icon.setIconFont(TaurusManager.getApplication().getResources().getString(panels.iconRes));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        // A new click listener is set on every bind, and it uses the position given to that bind
        // to fetch the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onEntryClick(v, getItem2(position));
                }
            }
        });

        // panelType must not be null here, since equals is called on it; any other panel type gets
        // no guide.
        if (getItem2(position).panelType.equals("9")) {
            ContactSelectGuideManager
                    .getInstance()
                    .showGuide(1,
                            holder.icon,
                            adapterContext.getResources().getString(AppResources3.string.contact_select_my_org),
                            adapterContext.getResources().getString(AppResources3.string.contact_select_my_org_content),
                            adapterContext.getResources().getString(AppResources3.string.contact_select_next_step));
        } else if (getItem2(position).panelType.equals("1")) {
            ContactSelectGuideManager
                    .getInstance()
                    .showGuide(2,
                            holder.icon,
                            adapterContext.getResources().getString(AppResources3.string.contact_select_global_org),
                            adapterContext.getResources().getString(AppResources3.string.contact_select_global_org_content),
                            adapterContext.getResources().getString(AppResources3.string.contact_select_next_step));
        }
    }

    /**
     * Looks up the title and icon views once, when the holder is created, so each bind only
     * updates their contents.
     */
    static class ItemHolder extends BaseViewHolder3 {
        public TextView title;
        public IconFontImageView icon;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(AppResources3.id.title_view);
            icon = (IconFontImageView) itemView.findViewById(AppResources3.id.icon_view);
        }
    }
}
