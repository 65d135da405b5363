package com.alibaba.taurus.im.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.user.interfaze.model.User;

import taurus.ActivityUtils;
import taurus.TaurusSdk;
import taurus.UserRepository;

/**
 * Content of the home header's mini profile popup: the signed-in user's avatar and name. A tap
 * on it is the popup's action, reported to the MiniProfileListener.
 */
public class MiniProfileView extends LinearLayout {
    private MiniProfileListener listener;

    /** Told when the user acts on the mini profile. */
    public static class MiniProfileListener {
        public void onAction() {
        }
    }

    public MiniProfileView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ActivityUtils.dp2px(context, 12.0F);
        setPadding(padding, padding, padding, padding);
        TaurusAvatarImageView avatarView = new TaurusAvatarImageView(context);
        int avatarSize = ActivityUtils.dp2px(context, 40.0F);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));
        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = padding;
        addView(nameView, nameParams);
        UserRepository repo = TaurusSdk.getService(UserRepository.class);
        User user = repo != null ? repo.getCurrentUser() : null;
        if (user != null) {
            avatarView.setAvatar(user.name, user.avatar);
            nameView.setText(user.name);
        }
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction();
            }
        });
    }

    public void setMiniProfileListener(MiniProfileListener listener) {
        this.listener = listener;
    }
}
