/*
 * Card that shows a person's avatar and name, and for staff also department and position. Taps on
 * three regions are reported to one listener. The constructor styles the card, inflates the
 * content and registers this view as click listener on the profile area, the entry area and the
 * avatar. setData or setStaff fills the views, and onClick maps the tapped view to a Type string.
 */
package com.alibaba.taurus.user.kit.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.widget.TaurusTextView;
import com.alibaba.taurus.user.interfaze.model.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.AppResources4;
import taurus.DensityUtil;
import taurus.FileService;
import taurus.TaurusLogger;
import taurus.TaurusSdk;

public class BusinessCardView extends CardView implements View.OnClickListener {

    private Context context;

    /**
     * Set only by setStaff; a later setData call leaves it unchanged.
     */
    private String accountId;

    private RelativeLayout profileLayout;
    private LinearLayout entryLayout;
    private TaurusTextView nameView;
    private TextView departmentView;
    private TextView positionView;
    private AvatarImageView avatarView;

    private BusinessCardClickListener clickListener;

    /**
     * Source-retained annotation used here as a holder for the string constants passed to
     * onCardItemClick.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String TYPE_AVATAR = "avatar";
        String TYPE_PROFILE = "profile";
        String TYPE_QR_CODE = "qr_code";
    }

    public BusinessCardView(Context context) {
        this(context, null);
    }

    public BusinessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 8dp converted to pixels; the elevation value is given directly in pixels.
        setRadius(DensityUtil.dp2px(context, 8.0F));
        setElevation(10f);
        this.context = context;

        // Inflated without a parent, so the root's layout_ attributes are not applied and addView
        // uses default layout params.
        View view = View.inflate(context, AppResources4.layout.user_view_business_card, null);
        addView(view);
        profileLayout = view.findViewById(AppResources4.id.business_profile);
        profileLayout.setOnClickListener(this);
        entryLayout = view.findViewById(AppResources4.id.business_card_entry);
        entryLayout.setOnClickListener(this);

        nameView = view.findViewById(AppResources4.id.name);
        departmentView = view.findViewById(AppResources4.id.department);
        positionView = view.findViewById(AppResources4.id.position);
        avatarView = view.findViewById(AppResources4.id.avatar);
        avatarView.setOnClickListener(this);
    }

    /**
     * Only name and avatar are written, so department and position keep whatever they showed
     * before. A null user changes nothing.
     */
    public void setData(User user) {
        if (user != null) {
            String name = user.name;
            FileService fileService = TaurusSdk.getService(FileService.class);
            // The avatar stays empty when the file service is missing or rejects the URL, so the
            // avatar view gets only the name.
            String avatar = "";
            if (fileService != null && fileService.isValidUrl(user.avatar)) {
                avatar = user.avatar;
            }

            nameView.setText(name);
            avatarView.setAvatar(name, avatar);
        }
    }

    public void setStaff(Staff staff) {
        if (staff != null) {
            accountId = staff.getAccountId();
            String name = staff.getName();
            FileService fileService = TaurusSdk.getService(FileService.class);
            String avatar = "";
            if (fileService != null && fileService.isValidUrl(staff.getAvatar())) {
                avatar = staff.getAvatar();
            }

            nameView.setText(name);

            // This only logs the normalized URL; the avatar view still receives the unnormalized
            // value.
            if (fileService != null && !TextUtils.isEmpty(avatar) && fileService.isValidUrl(avatar)) {
                TaurusLogger.debug("UserKit", "BusinessCardView", "mediaId to url:" + fileService.normalizeUrl(avatar));
            }

            avatarView.setAvatar(name, avatar);

            // Department becomes empty text when the main job or its unit organization is missing;
            // position becomes empty when the main job is missing.
            departmentView.setText((staff.getMainJob() != null && staff.getMainJob().getUnitOrg() != null) ? staff.getMainJob().getUnitOrg().name : null);
            positionView.setText((staff.getMainJob() != null) ? staff.getMainJob().getName() : null);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            if (v == avatarView) {
                clickListener.onCardItemClick(Type.TYPE_AVATAR);
            } else if (v == entryLayout) {
                clickListener.onCardItemClick(Type.TYPE_QR_CODE);
            } else {
                clickListener.onCardItemClick(Type.TYPE_PROFILE);
            }
        }
    }

    /**
     * Replaces any previous listener; with null, clicks do nothing.
     */
    public void setOnBusinessCardClickListener(BusinessCardClickListener listener) {
        clickListener = listener;
    }

    public interface BusinessCardClickListener {
        void onCardItemClick(String type);
    }
}
