/*
 * Base holder for calendar grid items. The constructor inflates the subclass layout into a
 * detached view and tags that view with the holder, so adapters can recover the holder from a
 * recycled view.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

public abstract class CalendarItemHolder {
    protected final Activity        activity;
    protected final View            itemView;
    protected boolean               chineseLocale = "zh".equals(Locale.getDefault().getLanguage());
    protected final DateFilter      filter;

    CalendarItemHolder(Activity activity, ViewGroup parent, DateFilter filter) {
        this.activity = activity;
        // getLayoutId is called from this constructor before subclass fields are initialized, so
        // implementations must return a constant and not depend on instance state.
        this.itemView = LayoutInflater.from(this.activity).inflate(getLayoutId(), parent, false);
        this.itemView.setTag(this);
        this.filter = filter;
    }

    public View getView() {
        return itemView;
    }

    protected abstract int getLayoutId();

    public interface DateFilter {
        boolean accept(long dateInMillis);
    }
}
