/*
 * Holds the settings for one app button and turns them into an inflated view in createView. The
 * view gets a container background chosen by theme, an icon, a title, an optional red dot and a
 * click handler. The constructors only store values, and nothing is inflated until createView,
 * which builds a fresh view on each call. Clicks pass first through an optional ClickInterceptor,
 * which can consume them before the listener runs.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

public class AddAppButton {
    private int id;
    private int iconResId;
    private int iconTextResId;
    private String iconUrl;
    private String title;
    private int titleResId;
    private boolean showRedDot;
    private Context context;
    private View.OnClickListener clickListener;
    private Drawable iconDrawable;

    /**
     * Only constructor that sets id and iconDrawable; the others leave id at 0, so getId returns 0
     * for those buttons.
     */
    public AddAppButton(Context context, Drawable iconDrawable, String title, boolean showRedDot, int id, View.OnClickListener clickListener, ClickInterceptor clickInterceptor) {
        this.context = context;
        this.iconDrawable = iconDrawable;
        this.title = title;
        this.showRedDot = showRedDot;
        this.id = id;
        this.clickListener = clickListener;
        this.interceptor = clickInterceptor;
    }

    private ClickInterceptor interceptor;

    /**
     * Icon from a drawable resource and/or a URL, with a literal title; it delegates with no glyph
     * text and titleResId 0.
     */
    public AddAppButton(Context context,
                        int iconResId, String iconUrl, String title, boolean showRedDot,
                        View.OnClickListener clickListener, ClickInterceptor clickInterceptor) {
        this(context, iconResId, 0, iconUrl, 0, title, showRedDot, clickListener, clickInterceptor);
    }

    /**
     * Glyph-text icon with a title resource: the int title becomes titleResId, iconResId stays 0
     * and no URL is used.
     */
    public AddAppButton(Context context,
                        int iconTextResId, int title, boolean showRedDot,
                        View.OnClickListener clickListener, ClickInterceptor clickInterceptor) {
        this(context, 0, iconTextResId, null, title, null, showRedDot, clickListener, clickInterceptor);
    }

    public AddAppButton(Context context,
                        int iconResId, int iconTextResId, String iconUrl, int titleResId, String title, boolean showRedDot,
                        View.OnClickListener clickListener, ClickInterceptor clickInterceptor) {
        this.context = context;
        this.iconResId = iconResId;
        this.iconTextResId = iconTextResId;
        this.iconUrl = iconUrl;
        this.titleResId = titleResId;
        this.title = title;
        this.showRedDot = showRedDot;
        this.clickListener = clickListener;
        this.interceptor = clickInterceptor;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null when no context was given, so callers must handle a missing view.
     */
    public View createView() {
        if (context == null) {
            return null;
        }

        final View root = View.inflate(context, AppResources.layout.layout_chat_app_button, null);
        FrameLayout flAppButton = (FrameLayout)root.findViewById(AppResources.id.fl_app_button);
        if (ThemeHelper.isNewThemeEnabled()) {
            flAppButton.setBackgroundResource(AppResources.drawable.add_app_model_bg_v2);
        } else {
            flAppButton.setBackgroundResource(AppResources.drawable.add_app_model_bg);
        }
        ImageView icon = (ImageView)root.findViewById(AppResources.id.chat_app_button_icon);
        // Icon choice by priority: glyph text first, then the drawable resource, then
        // iconDrawable; with none of them the layout's own image stays.
        if (iconTextResId != 0) {
            String iconText = context.getString(iconTextResId);
            int color = context.getResources().getColor(AppResources.color.input_icon_text_color_normal);
            // The glyph drawable gets a fixed 28dp intrinsic size, converted to pixels for this
            // context.
            int size = ActivityUtils.dpToPx(context, 28f);
            IconFontDrawable2 drawable2 = new IconFontDrawable2(iconText, color);
            drawable2.setIntrinsicWidth(size);
            drawable2.setIntrinsicHeight(size);
            icon.setImageDrawable(drawable2);
        } else {
            if (iconResId !=0) {
                icon.setImageResource(iconResId);
            } else if(iconDrawable != null) {
                int size = ActivityUtils.dpToPx(context, 28f);
                // setBounds gives the drawable a 28dp square, since it is set directly rather than
                // from a resource.
                iconDrawable.setBounds(0, 0, size, size);
                icon.setImageDrawable(iconDrawable);
            }
        }
        // The URL image request targets the same ImageView after any local icon was set. The tint
        // that follows recolours it to the normal icon colour, and a failure there is only traced.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageMagician magician = (ImageMagician)Doraemon.getArtifact("IMAGE");
            magician.setImageDrawable(icon, iconUrl, null, 9, true, false, null);
            try {
                icon.setColorFilter(context.getResources().getColor(AppResources.color.input_icon_text_color_normal));
            }catch (Exception e) {
                TraceUtil.recordTrace("dingtalkbase", "AddAppContainer", e.toString());
            }
        }
        TextView text = (TextView)root.findViewById(AppResources.id.chat_app_button_title);
        // A title resource wins over the string; with neither, the layout's own text stays.
        if (titleResId != 0) {
            text.setText(titleResId);
        } else if (!TextUtils.isEmpty(title)) {
            text.setText(title);
        }
        // The tag holds the shown title text, and it is left unset for an empty title.
        if (text.getText() != null && !TextUtils.isEmpty(text.getText().toString())) {
            root.setTag(text.getText().toString());
        }
        ImageView readDot = (ImageView)root.findViewById(AppResources.id.iv_red_dot);
        readDot.setVisibility(showRedDot  ? View.VISIBLE :View.GONE);
        // The listener sits on the icon container, not the root, yet clickListener receives root,
        // the same view createView returns.
        root.findViewById(AppResources.id.icon_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interceptor returning true consumes the click, and the listener is not
                // called.
                if (interceptor != null && interceptor.intercept()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(root);
                }
            }
        });

        return root;
    }

    public boolean isRedDotVisible() {
        return showRedDot;
    }

    /**
     * Lets a caller veto a click: intercept returning true stops the click listener.
     */
    public interface ClickInterceptor {
        boolean intercept();
    }
}
