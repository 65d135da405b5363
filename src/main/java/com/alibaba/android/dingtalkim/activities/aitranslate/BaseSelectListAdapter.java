/*
 * Backs a list of named items, with each row showing a title and a selection mark. Subclasses
 * supply the row text through getItemName and the mark state through isItemSelected. setItems
 * replaces the whole list and asks the view to redraw. A null list counts as empty, and
 * out-of-range lookups return null instead of throwing.
 */
package com.alibaba.android.dingtalkim.activities.aitranslate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import taurus.NamedValue;
import taurus.ResourceIds;

public abstract class BaseSelectListAdapter<Item extends NamedValue> extends BaseAdapter {
	private List<Item> items;
	private final Context context;

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public void setItems(List<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public BaseSelectListAdapter(Context context){
		this.context = context;
	}

	public int getCount() {
		if (this.items == null) {
			return 0;
		}
		return this.items.size();
	}

	/**
	 * With three items, positions -1 and 3 both return null, and so does any position while the
	 * list is null, because getCount then reports 0.
	 */
	public Item getItemAt(int position){
		if (position < 0) {
			return null;
		}
		if (position >= getCount()) {
			return null;
		}
		if (items == null) return null;
		return items.get(position);
	}

	/**
	 * The position serves as the row id, so ids are only stable while the list is unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		View v = view;
		// The locale row is inflated only when no recycled view is offered. The two child lookups
		// are cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ai_language_item_locale, null);
			vh = new ViewHolder();

			vh.titleView = (TextView)v.findViewById(ResourceIds.IdRes.locale_title);
			vh.selectedIcon = (ImageView)v.findViewById(ResourceIds.IdRes.locale_selected);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		// When the item is null, the recycled row keeps its previous text and icon state.
		if (getItemAt(position) != null) {

			vh.titleView.setText(getItemName(getItemAt(position)));

			// INVISIBLE keeps the icon's space in the layout, so titles stay aligned whether or
			// not a row is selected.
			if (isItemSelected(getItemAt(position))) {
				vh.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				vh.selectedIcon.setVisibility(View.INVISIBLE);
			}
		}

		return v;
	}
	class ViewHolder {
		TextView titleView;
		ImageView selectedIcon;
	}

	public List<Item> getItems() {
		return items;
	}

	protected abstract boolean isItemSelected(Item item);

	protected abstract String getItemName(Item item);
}
