package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/**
 * One header row of the conversation list. The manager creates its view once (inflated from
 * getLayoutId, tagged with this holder, then filled by attachView), refreshes it on update and
 * drops it on destroy. Subclasses give the layout, the header key and the view filling.
 */
public abstract class SessionHeaderHolder {
    private View view;
    private SessionHeaderHost headerHost;

    public abstract int getLayoutId();

    public abstract HeaderType getHeaderKey();

    /** Fills the inflated view (getView). */
    public abstract void attachView();

    /** Brings the shown view up to date. */
    public void refresh() {
    }

    public void onDestroy() {
    }

    public HeaderType getHeaderType() {
        return getHeaderKey();
    }

    public View getView() {
        return view;
    }

    public SessionHeaderHost getHeaderHost() {
        return headerHost;
    }

    public View createView(Activity activity, ListView listView, SessionHeaderHost host) {
        if (view == null) {
            headerHost = host;
            view = LayoutInflater.from(activity).inflate(getLayoutId(), listView, false);
            view.setTag(this);
            attachView();
        }
        return view;
    }

    /** Shown while it has a view. */
    public boolean shouldShow(Object data) {
        return view != null;
    }

    public void update(Object data) {
        refresh();
    }

    public void destroy() {
        onDestroy();
        view = null;
    }
}
