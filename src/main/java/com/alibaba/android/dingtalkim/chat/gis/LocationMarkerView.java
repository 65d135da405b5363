/*
 * Map marker showing a user's avatar above a location image that can be rotated. Every constructor
 * chains to the three-argument one, so initView runs once per instance. It inflates
 * layout_location_marker into this vertical, horizontally centered layout and keeps the two child
 * views for the setters.
 */
package com.alibaba.android.dingtalkim.chat.gis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.ResourceIds;

public class LocationMarkerView extends LinearLayout {

    private AvatarImageView avatarView;
    private ImageView       locationImage;

    public LocationMarkerView(Context context) {
        this(context, null);
    }

    public LocationMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), ResourceIds.LayoutIds.layout_location_marker, this);

        avatarView = (AvatarImageView)findViewById(ResourceIds.IdRes.avatar);
        locationImage = (ImageView)findViewById(ResourceIds.IdRes.img_location);
    }

    public void setAvatar(String idStr, String avatarMedia) {
        avatarView.setAvatar(idStr, avatarMedia);
    }

    /**
     * The angle is in degrees, as View.setRotation expects; the null check covers a layout that
     * lacks img_location.
     */
    public void setAngel(float angel) {
        if (locationImage != null) {
            locationImage.setRotation(angel);
        }
    }
}
