/*
 * ListView adapter for popup entries that hands row building to each PopupItem in the list.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {
	private Context context;
	private List<PopupItem> items;

	public PopupListAdapter(Context context, List<PopupItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // convertView is ignored, so each call builds a fresh row through the item's createView.
	    return items.get(position).createView(context);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}
}
