/*
 * Holds a list of AddAppButton entries and turns them into views. Entries are appended through the
 * add methods, which build buttons from the shared context. getViews sorts the held list in place
 * by button id and then creates each button's view. getItems hands out a copy, so callers cannot
 * change the held list through it.
 */
package com.alibaba.android.dingtalkbase.models;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import taurus.AddAppButton;
import taurus.AppResources;

public class AddAppContainer {

    private List<AddAppButton> items;
    private Context context;
    /**
     * Sorts by ascending id with null entries placed before others; for example ids 5, 2, 9 come
     * out as 2, 5, 9.
     */
    private Comparator<AddAppButton> comparator = new Comparator<AddAppButton>() {
        @Override
        public int compare(AddAppButton lhs, AddAppButton rhs) {
            if (lhs == null) return -1;
            if (rhs == null) return 1;
            int l = lhs.getId();
            int r = rhs.getId();
            // Returns -1, 0 or 1 by comparing rather than returning l - r, so ids far apart, such
            // as large values of opposite sign, cannot overflow the result.
            return l >= r ? (l == r ? 0 : 1) : -1;
        }
    };

    public AddAppContainer(Context context) {
        this.context = context;
        this.items = new ArrayList<AddAppButton>();
    }

    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    public List<AddAppButton> getItems() {
        if (this.items == null) {
            return Collections.emptyList();
        } else {
            // A new list each call, so changes made by the caller do not reach this container.
            return new ArrayList<AddAppButton>(this.items);
        }
    }

    public List<View> getViews() {
        List<View> views = null;
        if (this.items != null) {
            views = new ArrayList<View>();
            // The sort changes the held list itself, so after this call getItems also returns
            // entries in id order.
            Collections.sort(this.items, comparator);
            for (AddAppButton button : this.items) {
                if (button != null) {
                    View view = button.createView();
                    // Buttons whose createView returns null are left out, so the returned list can
                    // be shorter than size().
                    if (view != null) {
                        views.add(view);
                    }
                }
            }
        }
        return views;
    }

    public int size() {
        return this.items == null ? 0 : this.items.size();
    }

    public void addItems(List<AddAppButton> items) {
        if (this.items != null && items != null) {
            this.items.addAll(items);
        }
    }

    /** The panel's buttons become these (the chat's entries, as ChatInputAppEntry hands them on after a clear). */
    public void setApps(List<AddAppButton> items) {
        // Appends to the entries already held without clearing them; a caller that wants the list
        // replaced has to call clear first.
        addItems(items);
    }

    public void addCameraApp(boolean enabled, View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        // The three preset entries pass string resources for icon and title and no explicit id,
        // unlike addApp and addAppById.
        AddAppButton button = new AddAppButton(this.context, AppResources.string.icon_camera_fill, AppResources.string.chat_app_title_photo, enabled, clickListener, clickInterceptor);
        this.items.add(button);
    }

    public void addVideoApp(boolean enabled, View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        AddAppButton button = new AddAppButton(this.context, AppResources.string.icon_video_fill, AppResources.string.chat_app_title_video, enabled, clickListener, clickInterceptor);
        this.items.add(button);
    }

    public void addGisApp(boolean enabled, View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        AddAppButton button = new AddAppButton(this.context, AppResources.string.icon_gps_fill, AppResources.string.chat_app_title_gis, enabled, clickListener, clickInterceptor);
        this.items.add(button);
    }

    public void addApp(int id, String icon, String text, boolean enabled, View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        // There is no duplicate check: adding the same id twice gives two buttons, and both stay
        // after sorting.
        AddAppButton button = new AddAppButton(this.context, id, icon, text, enabled, clickListener, clickInterceptor);
        this.items.add(button);
    }

    public void addAppById(int id, int iconId, boolean enabled, View.OnClickListener clickListener, AddAppButton.ClickInterceptor clickInterceptor) {
        AddAppButton button = new AddAppButton(this.context, id, iconId, enabled, clickListener, clickInterceptor);
        this.items.add(button);
    }

}
