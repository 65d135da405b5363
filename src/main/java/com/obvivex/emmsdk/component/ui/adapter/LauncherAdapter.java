/*
 * Supplies the rows of a launcher-app list. Each LauncherItem pairs a package name with a label,
 * and getView shows the label with a selected or unselected image, depending on whether the row's
 * package equals selectedPackage. Callers fill the adapter with setItems and must call
 * notifyDataSetChanged themselves, while setSelectedPackage redraws the list on its own.
 */
package com.obvivex.emmsdk.component.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.emmsdk.R;

import java.util.ArrayList;

public class LauncherAdapter extends BaseAdapter {

    private ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
    private Activity activity = null;

    /**
     * Placeholder for no choice yet. It must stay non-null because getView calls equals on it, so
     * setSelectedPackage should not be passed null.
     */
    private String selectedPackage = "_null_";

    public static class LauncherItem {
        public String packageName;
        public String label;
    }

    public LauncherAdapter(Activity activity) {
        this.activity = activity;
    }

    public LauncherItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids hold only while the list is unchanged.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
        // reads its holder back, which skips repeated findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.obvivex_launcher_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        (viewHolder.labelView).setText(items.get(position).label);
        if (selectedPackage.equals(items.get(position).packageName)) {
            (viewHolder.selectView).setBackgroundResource(R.drawable.obvivex_emm_select);
        } else {
            (viewHolder.selectView).setBackgroundResource(R.drawable.obvivex_emm_unselect);
        }
        return convertView;
    }
    
    
    final class ViewHolder {
        public TextView labelView;
        public ImageView selectView;

        public ViewHolder(View convertview) {
            labelView = (TextView)convertview.findViewById(R.id.launcher_name);
            selectView = (ImageView)convertview.findViewById(R.id.launcher_select);
        }
    }


    public void setSelectedPackage(String packageName) {
        selectedPackage = packageName;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<LauncherItem> items) {
        // Keeps the caller's list by reference and does not redraw, so call notifyDataSetChanged
        // afterwards.
        this.items = items;
    }
   

}
