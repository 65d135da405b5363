/*
 * Feeds list rows from a typed item list, with subclasses choosing a view holder type per
 * position. Replace and append go through dispatchers keyed on the load-more type: for
 * PULL_FROM_UP the list is stored reversed and new batches go to the front, otherwise input order
 * is kept. Each public change ends with notifyDataSetChanged, and getView builds or reuses a
 * holder, binds the item and rewires click handling to it.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;
import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseOneBoxAdapter<T> extends BaseAdapter {
	/**
	 * Created by the first replace, append or insert; while it is null, getCount is 0 and getItem
	 * returns null.
	 */
	List<T> items;
	final Activity activity;
	public long conversationId;
	private final LoadMoreDataType loadMoreType;

	BaseOneBoxAdapter(Activity activity, LoadMoreDataType loadMoreType) {
		this.activity = activity;
		this.loadMoreType = loadMoreType;
	}

	public void replaceItems(List<T> items) {
		applyItems(items);
	}

	private void applyItems(List<T> items) {
		dispatchReplace(items);
		notifyDataSetChanged();
	}

	private void dispatchReplace(List<T> items) {
		switch (this.loadMoreType) {
			case PULL_FROM_UP:
				// With PULL_FROM_UP, a replacement [a, b, c] is stored as [c, b, a].
				replaceAndReverse(items);
				return;
		}
		replaceItemList(items);
	}

	private void replaceItemList(List<T> items) {
		// Clears the existing list in place, so the field keeps one list object; a null input
		// leaves it empty.
		List<T> localArrayList = this.items;
		if (localArrayList != null)
			localArrayList.clear();
		else
			this.items = new ArrayList();
		if (items != null)
			this.items.addAll(items);
	}

	private void replaceAndReverse(List<T> items) {
		replaceItemList(items);
		reverseList(this.items);
	}

	private void reverseList(List<T> items) {
		if ((items == null) || (this.loadMoreType != LoadMoreDataType.PULL_FROM_UP))
			return;
		Collections.reverse(items);
	}

	public void appendItems(List<T> items) {
		dispatchAppend(items);
		notifyDataSetChanged();
	}

	private void dispatchAppend(List<T> items) {
		switch (this.loadMoreType) {
			case PULL_FROM_UP:
				// Each new item goes to index 0: with [c, b, a] stored, appending [d, e] gives [e,
				// d, c, b, a]. Null items are skipped here but kept by appendItemList.
				prependItems(items);
				return;
		}
		appendItemList(items);
	}

	private void appendItemList(List<T> items) {
		if (this.items == null)
			this.items = new ArrayList();
		if (items != null)
			this.items.addAll(items);
	}

	private void prependItems(List<T> items) {
		if ((items == null) || (this.loadMoreType != LoadMoreDataType.PULL_FROM_UP))
			return;
		if (this.items == null)
			this.items = new ArrayList();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			T item = items.get(i);
			if (item != null)
				this.items.add(0, item);
		}
	}

	void insertItem(int position, T item) {
		int newPosition = position;
		if (this.items == null)
			this.items = new ArrayList();
		// An empty list forces index 0, so any position works on the first insert; otherwise the
		// position must lie within 0..size for ArrayList.add. The adapter is notified even when a
		// null item is not added.
		if (this.items.size() == 0)
			newPosition = 0;
		if (item != null)
			this.items.add(newPosition, item);
		notifyDataSetChanged();
	}
	void onItemBound(T item) {
	}

	public void onItemRecycled(T item) {
	}

	public int getCount() {
		List<T> list = this.items;
		if (list != null)
			return list.size();
		return 0;
	}

	public Object getItem(int position) {
		List<T> list = this.items;
		if (list != null)
			return list.get(position);
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public int getItemViewType(int position) {
		// getViewTypeCount returns the number of holder types, so each ordinal lies in the range
		// the adapter requires.
		return getViewHolderType(position).ordinal();
	}

	public int getViewTypeCount() {
		return BaseOneBoxViewHolder.ViewHolderType.values().length;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BaseOneBoxViewHolder viewHolder;
		// A recycled view carries the holder that was put in its tag when it was first inflated
		// here.
		if (convertView == null) {
			viewHolder = ViewHolderFactory.create(getViewHolderType(position), this.activity);
			if (viewHolder != null) {
				convertView = viewHolder.inflateView();
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (BaseOneBoxViewHolder) convertView.getTag();
		}
		T item = this.items.get(position);
		// Null items skip bindItem and the onItemBound hook, but the holder still gets the
		// presenter and the listeners.
		if (item != null) {
			viewHolder.bindItem(item);
			onItemBound(item);
		}
		// Listeners are reset on every bind so they capture this call's item and position, not
		// those of the view's earlier use.
		viewHolder.setPresenter(this);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewHolder.bindItemAt(item, v, position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return viewHolder.onItemLongClick(item, v, position);
			}
		});
		return convertView;
	}

	protected abstract BaseOneBoxViewHolder.ViewHolderType getViewHolderType(int paramInt);

	public void setConversationId(long conversationId) {
		this.conversationId = conversationId;
	}
}
