/*
 * Binds a list of launcher app entries to grid cells, each showing the app's label and icon,
 * inflating a cell layout only when no recycled cell is given and reusing its child views through
 * a holder stored as the cell's tag.
 */
package com.obvivex.emmsdk.cosu.locktask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.LauncherAppInfo;

import java.util.List;

public class KioskAppAdapter extends BaseAdapter
{
    private Context context;
    
    /**
     * Held by reference as passed in, so the count and each bind reflect the list's current
     * contents.
     */
    private List<LauncherAppInfo> apps;

    public KioskAppAdapter(Context context, List<LauncherAppInfo> apps)
    {
        this.context = context;
        this.apps = apps;
    }
    
    @Override
    public int getCount()
    {
        return apps.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Recycled cells skip inflation; a new cell is inflated without a parent, so no layout
        // params from the grid are applied here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.obvivex_kiosk_app_item, null);
        }

        // The holder caches both child views so findViewById runs once per cell rather than on
        // every bind.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imageView_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView_name);
            convertView.setTag(viewHolder);
        }

        // Both fields are rewritten on every bind because a reused cell still shows the previous
        // entry's name and icon.
        viewHolder.nameView.setText(apps.get(position).appName);
        viewHolder.iconView.setImageDrawable(apps.get(position).appIcon);

        return convertView;
    }

    /**
     * Lookup cache kept as the cell's tag; the private constructor limits creation to this
     * adapter.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView nameView;

        private ViewHolder() {}
    }

}
