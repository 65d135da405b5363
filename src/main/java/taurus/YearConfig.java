package taurus;

import android.text.TextUtils;

/**
 * Settings of the year page: the class of the view that draws each month (empty for the default
 * one).
 */
public class YearConfig {
    private String viewClassName;

    public void setViewClassName(String viewClassName) {
        this.viewClassName = viewClassName;
    }

    public String getViewClassName() {
        return viewClassName;
    }

    /** The month view's class, loaded by its name; throws when the name is empty or unknown. */
    public Class<?> getViewClass() throws ClassNotFoundException {
        if (TextUtils.isEmpty(viewClassName)) {
            throw new ClassNotFoundException("no year view class");
        }
        return Class.forName(viewClassName);
    }
}
