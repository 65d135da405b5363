/*
 * Presents a bottom-anchored sheet of avatar actions: change avatar, restore default avatar, save
 * to phone and cancel. The two flags passed to newInstance are stored in arguments and restored in
 * onCreate. initViews then uses them to decide which entries are shown and clickable. Each click
 * dismisses the sheet and then, if the host is a PreviewAvatarActivity, calls the matching method
 * on it. onStart restyles the window so the sheet spans the full width at the bottom with a
 * transparent background.
 */
package com.alibaba.taurus.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.taurus.component.PreviewAvatarActivity;

import taurus.ResourceIds9;

public class PictureDealDialog extends DialogFragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Both come from newInstance's arguments. optionsEnabled gates both avatar-changing entries;
     * defaultAvatarVisible is only consulted when optionsEnabled is true.
     */
    private boolean optionsEnabled;
    private boolean defaultAvatarVisible;

    /**
     * For example, (true, false) shows the change entry and hides restore default, while (false,
     * true) hides both, leaving save and cancel.
     */
    public static PictureDealDialog newInstance(boolean optionsEnabled, boolean defaultAvatarVisible) {
        PictureDealDialog dialog = new PictureDealDialog();
        Bundle args = new Bundle();
        args.putBoolean("options_enabled", optionsEnabled);
        args.putBoolean("default_avatar_visible", defaultAvatarVisible);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        activity = getActivity();
        if (getArguments() != null) {
            // A missing key reads as false, so arguments without these entries behave like
            // newInstance(false, false).
            optionsEnabled = getArguments().getBoolean("options_enabled");
            defaultAvatarVisible = getArguments().getBoolean("default_avatar_visible");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            applyWindowStyle(window);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds9.layout.dialog_picture_option, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView updateAvatar = (TextView) view.findViewById(ResourceIds9.id.tv_update_avatar);
        TextView resumeDefaultAvatar = (TextView) view.findViewById(ResourceIds9.id.tv_default_avatar);
        if (optionsEnabled) {
            updateAvatar.setOnClickListener(this);
            resumeDefaultAvatar.setVisibility((defaultAvatarVisible?View.VISIBLE:View.GONE));
            resumeDefaultAvatar.setOnClickListener(this);
        } else {
            resumeDefaultAvatar.setVisibility(View.GONE);
            updateAvatar.setVisibility(View.GONE);
        }
        // Save and cancel are wired regardless of the flags.
        view.findViewById(ResourceIds9.id.tv_save_avatar_to_phone).setOnClickListener(this);

        // Cancel has no branch in onClick, so tapping it only dismisses the sheet.
        view.findViewById(ResourceIds9.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == ResourceIds9.id.tv_update_avatar) {
            // Each action is guarded by the host type, so under any other activity a tap only
            // closes the sheet.
            if (activity instanceof PreviewAvatarActivity) {
                ((PreviewAvatarActivity) activity).chooseAvatarPicture();
            }
        } else if (id == ResourceIds9.id.tv_default_avatar) {
            if (activity instanceof PreviewAvatarActivity) {
                ((PreviewAvatarActivity) activity).showResumeDefaultAvatarDialog();
            }
        } else if (id == ResourceIds9.id.tv_save_avatar_to_phone) {
            if (activity instanceof PreviewAvatarActivity) {
                ((PreviewAvatarActivity) activity).saveAvatar();
            }
        }
    }

    protected void applyWindowStyle(Window window) {
        // getContext returns null once the fragment is detached, and in that case the window is
        // left unstyled.
        if (window != null && getContext() != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            View decorView = window.getDecorView();
            // Removing the decor padding lets the MATCH_PARENT width set below reach the screen
            // edges.
            decorView.setPadding(0, 0, 0, 0);

            window.setAttributes(adjustLayoutParams(window.getAttributes()));
        }
    }

    protected WindowManager.LayoutParams adjustLayoutParams(WindowManager.LayoutParams attrs) {
        // A null input yields fresh default params without the full-width, bottom-gravity
        // overrides.
        if (attrs == null) {
            return new WindowManager.LayoutParams();
        }
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.BOTTOM;
        return attrs;
    }
}
