/*
 * Keeps a ListView's header views in step with SessionHeaderItems keyed by HeaderType. A holder is
 * created from the matching item the first time its type is shown and is cached in headerMap. The
 * headers list tracks the headers currently shown, in ascending HeaderType index. Because ListView
 * only appends headers, inserting a header removes every header view from its slot onward, adds
 * the new view and re-adds the removed ones. init must run before any other method, since they
 * rely on the list view and maps it sets.
 */
package taurus;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionHeaderManager implements SessionHeaderHost{
	private Activity activity;
	private ListView listView;
	private ArrayList<SessionHeaderHolder> headers;
	/**
	 * Holds every holder ever created, hidden ones included, so showing a type again reuses it.
	 */
	private HashMap<HeaderType, SessionHeaderHolder> headerMap;
	private List<SessionHeaderItem> items;
	private SessionLayoutPreloadManager preloadManager;
	/**
	 * When false, showHeader and updateHeader do nothing; hiding and headers already shown are
	 * unaffected.
	 */
	private boolean visible = true;
	private boolean useFastPath;
	
	public void init(Activity activity, ListView list, boolean isSingle, boolean enableFastPath,
			SessionLayoutPreloadManager preloadManager, List<SessionHeaderItem> items) {
		this.activity = activity;
		listView = list;
		this.items = items;
		headers = new ArrayList<SessionHeaderHolder>(8);
		headerMap = new HashMap<HeaderType, SessionHeaderHolder>(8);
		useFastPath = enableFastPath;
		this.preloadManager = preloadManager;
		// below API 17 the first header type is shown right away
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			showHeader(HeaderType.TYPE_1);
		}
		// In single mode a feature flag may be switched on when the config value is true; nothing
		// here switches it off.
		if (isSingle) {
			boolean value = SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_shortcut_ding_enable, false);
			if (value) {
				FeatureSwitch.getInstance().setEnabled(4L, true);
			}
		}
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * Scans the list's header positions through headerAt; returns null for a null type, no list,
	 * or a dead activity.
	 */
	public SessionHeaderHolder findHeader(HeaderType type) {
		if (null == type || null == listView || !ActivityUtils.isAlive(activity)) {
			return null;
		}
		int count = getHeaderCount();
		for (int i = 0; i < count; i++) {
			SessionHeaderHolder holder = headerAt(i);
			if (null != holder && holder.getHeaderType() == type) {
				return holder;
			}
		}
		return null;
	}

	@Override
	public void hideHeader(HeaderType type) {
		SessionHeaderHolder holder = findHeader(type);
		if (null != holder) {
			// The holder stays in headerMap, so a later show updates it instead of building a new
			// view.
			removeHeaderViewSafely(holder.getView());
			headers.remove(holder);
		}
	}

	@Override
	public void showHeader(HeaderType type) {
		// Passes Boolean false as the data for the holder's update and shouldShow.
		updateHeader(type, false);
	}
	
	public void updateHeader(HeaderType type, Object data) {
		if (null == type || null == listView || !ActivityUtils.isAlive(activity) || !visible) {
			return;
		}
		SessionHeaderHolder holder = headerMap.get(type);
		if (null == holder) {
			// Only an accepted holder is cached, so a type whose holder declined is rebuilt on the
			// next call.
			holder = createHeader(type, data);
			if (null != holder) {
				headerMap.put(type, holder);
			}
		} else {
			holder.update(data);
		}
		if (null != holder) {
			// A holder that now declines is left in place; only hideHeader removes views.
			boolean shouldShow = holder.shouldShow(data);
			if (shouldShow) {
				insertHeader(type, holder);
			}
		}
	}
	
	private SessionHeaderHolder createHeader(HeaderType type, Object data) {
		if (!ActivityUtils.isAlive(activity) || null == type) {
			return null;
		}
		DarkModeChecker.getInstance().checkAndFixTheme("[HeaderHolderFactory]createHeaderHolder: ", type.getIndex(), this.activity);
		
		SessionHeaderItem item = findHeaderItem(type);
		SessionHeaderHolder holder = null;
		if (null != item) {
			holder = item.getHeaderHolder();
		}
		if (holder != null) {
			View view = holder.createView(activity, listView, this);
			// Null is returned unless createView produced a view and shouldShow accepts the data.
			if (null != view && holder.shouldShow(data)) {
				holder.update(data);
			} else {
				holder = null;
			}
		}
		return holder;
	}
	
	private SessionHeaderItem findHeaderItem(HeaderType type) {
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item && item.getHeaderType() == type) {
					return item;
				}
			}
		}
		return null;
	}
	
	private void insertHeader(HeaderType type, SessionHeaderHolder holder) {
		if (null == holder || null == holder.getView()) {
			return;
		}
		View view = holder.getView();
		int count = getHeaderCount();
		if (count <= 0) {
			addHeaderViewSafely(view);
			headers.add(holder);
		} else {
			// Example: shown indices [0, 5, 17], inserting 3: indexFor gives 1, collectViews
			// removes 5 and 17, then 3, 5 and 17 are appended, giving [0, 3, 5, 17] and
			// headers.add(1, holder).
			int index = indexFor(type);
			boolean matchTop = false;
			ArrayList<View> cache = collectViews(index);
			int cacheCount = cache.size();
			if (cacheCount > 0) {
				// an old view of the same type at this position is dropped and its slot replaced
				View topView = cache.get(0);
				if (topView.getTag() instanceof SessionHeaderHolder && ((SessionHeaderHolder)topView.getTag()).getHeaderType() == type) {
					// E.g. showing 5 again in [0, 5, 17]: the old 5 view is not re-added, the new
					// one is appended before 17, and headers.set(1, holder) keeps the size
					// unchanged.
					matchTop = true;
					cache.remove(0);
				}
			}
			addHeaderViewSafely(view);
			for (View v : cache) {
				addHeaderViewSafely(v);
			}
			// headers.add accepts an index up to its size; a larger index, possible when the list
			// holds header views that headers does not track, leaves the bookkeeping as it was.
			if (index <= headers.size()) {
				if (matchTop) {
					headers.set(index, holder);
				} else {
					headers.add(index, holder);
				}
			}
		}
	}
	
	/**
	 * Returns the first position whose holder is missing or whose type index is not below type's
	 * index, otherwise count; an equal index stops here, which lets insertHeader detect a
	 * replacement.
	 */
	private int indexFor(HeaderType type) {
		int count = getHeaderCount();
		for (int i = 0; i < count; i++) {
			SessionHeaderHolder holder = headerAt(i);
			if (null == holder) {
				return i;
			} else {
				int headerIndex = holder.getHeaderType().getIndex();
				if (headerIndex < type.getIndex()) {
					continue;
				} else {
					return i;
				}
			}
		}
		return count;
	}

	/**
	 * Removes and returns the header views from start to the end, in list order; with no adapter
	 * they come from headers, otherwise from the adapter's views at those positions.
	 */
	private ArrayList<View> collectViews(int start) {
		ArrayList<View> list = new ArrayList<View>();
		int count = getHeaderCount();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			for (int i = start; i < headers.size(); i++) {
				SessionHeaderHolder holder = headers.get(i);
				if (null != holder && null != holder.getView()) {
					list.add(holder.getView());
				}
			}

		} else {
			for (int i = start; i < count; i++) {
				View v = adapter.getView(i, null, null);
				if (null != v) {
					list.add(v);
				}
			}
		}
		for (View v : list) {
			removeHeaderViewSafely(v);
		}		
		return list;
	}
	
	/**
	 * Relies on each header view's tag being its holder; an untagged view gives null.
	 */
	private SessionHeaderHolder headerAt(int index) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return index < headers.size() ? headers.get(index) : null;
		} else {
			View v = adapter.getView(index, null, null);
			return (v != null && v.getTag() instanceof SessionHeaderHolder) ? ((SessionHeaderHolder) v.getTag()) : null;
		}		
	}
	
	/**
	 * Returns 0 if the list throws, so callers then treat the list as having no headers.
	 */
	private int getHeaderCount() {
		int count = 0;
		try {
			count = listView.getHeaderViewsCount();
		} catch (Exception e) {
			TraceUtil.recordTrace("im", null, StringUtils3.join(new String[] { "getHeaderViewsCount failed, error=", e.getMessage() }));
		}
		
		return count;
	}
	
	/**
	 * Failures are traced and swallowed so one bad view does not stop the re-adding loop in
	 * insertHeader.
	 */
	private void addHeaderViewSafely(View view) {
		try {
			listView.addHeaderView(view);
		} catch (Exception e) {
			TraceUtil.recordTrace("im", null, StringUtils3.join(new String[] { "addHeaderView failed, error=", e.getMessage() }));
		}
	}
	
	private void removeHeaderViewSafely(View view) {
		try {
			listView.removeHeaderView(view);
		} catch (Exception e) {
			TraceUtil.recordTrace("im", null, StringUtils3.join(new String[] { "removeHeaderView failed, error=", e.getMessage() }));
		}
	}
	
	public void destroyHeaders() {
		if (null == headerMap) {
			return;
		}
		// Destroys every cached holder, including hidden ones, then calls onHide on each item.
		for (SessionHeaderHolder holder : headerMap.values()) {
			holder.destroy();
		}
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item) {
					item.onHide();
				}
			}
		}
	}
	
	/**
	 * Items receive this as onShow; this forwarder and the ones below skip null items.
	 */
	public void onStart() {
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item) {
					item.onShow();
				}
			}
		}
	}
	
	public void onConversationsChanged(List<? extends Conversation> conversations, boolean updateUI) {
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item) {
					item.onConversationsChanged(conversations, updateUI);
				}
			}
		}
	}
	
	public void onStop() {
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item) {
					item.onStop();
				}
			}
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item) {
					item.onConfigurationChanged(newConfig);
				}
			}
		}
	}
	
	public void onResume() {
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item) {
					item.onResume();
				}
			}
		}
	}
	
	/**
	 * Changes only the items' visibility, not this manager's visible flag.
	 */
	public void setAllVisible(boolean visible) {
		if (null != items && items.size() > 0) {
			for (SessionHeaderItem item : items) {
				if (null != item) {
					item.setVisible(visible);
				}
			}
		}
	}

	@Override
	public SessionLayoutPreloadManager getPreloadManager() {
		return preloadManager;
	}
}
