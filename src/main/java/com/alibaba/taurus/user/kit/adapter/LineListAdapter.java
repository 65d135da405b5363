/*
 * Lists Organization entries as rows of name text plus either a fixed icon or the organization's
 * logo. Which one is shown depends on the adapter-wide lineStyle string. BaseRecyclerAdapter calls
 * createItemViewHolder and bindItem. bindLineViewHolder fetches the Organization by position and
 * passes the object itself to the holder. Taps on a row go to an optional LineItemListener.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import taurus.BaseViewHolder3;
import taurus.ResourceIds;

public class LineListAdapter extends BaseRecyclerAdapter {

    /**
     * Any value other than exactly "StripLine" switches rows to the logo look. That includes null,
     * since TextUtils.equals handles null.
     */
    String lineStyle = "StripLine";
    private LineItemListener listener;

    @Override
    public void bindItem(BaseViewHolder3 holder, int position) {
        bindLineViewHolder((LineViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int viewType) {
        return createLineViewHolder(parent, viewType);
    }

    public LineListAdapter(Context context) {
        super(context);
    }

    public void setLineStyle(String style){
        // Only stores the value. Rows already on screen keep their old look until they are bound
        // again.
        lineStyle = style;
    }

    public LineViewHolder createLineViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.item_line_contact_new, parent, false));
    }

    public void bindLineViewHolder(LineViewHolder holder, int position) {
        // Every element is assumed to be an Organization; the cast fails at bind time otherwise.
        Organization organization =(Organization)getItem2(position);
        holder.bind(organization);
    }

    public void setListener(LineItemListener listener) {
        this.listener = listener;
    }

    class LineViewHolder extends BaseViewHolder3 {
        private IconFontImageView iconView;
        private AvatarImageView avatarView;
        private TextView textView;

        LineViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIds.id.line_avatar);
            avatarView = itemView.findViewById(ResourceIds.id.cooperation_avatar);
            textView = itemView.findViewById(ResourceIds.id.cooperation_text);
        }

        public void bind(Organization organization) {
            textView.setText(organization.name);
            // Both branches set the visibility of both views, because a recycled holder may have
            // been drawn in the other style.
            if (TextUtils.equals(lineStyle,"StripLine")) {
                iconView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                // The logo is loaded from logoMediaId with a null name.
                avatarView.setAvatar(null, organization.logoMediaId);
            }
            // The whole row is the tap target, and with no listener set the tap does nothing.
            itemView.setOnClickListener(v -> onClick(organization, v));
        }

        private void onClick(Organization organization, View v) {
            if (listener != null) {
                listener.onItemClick(organization);
            }
        }
    }

    public interface LineItemListener {
        void onItemClick(Organization organization);
    }
}
