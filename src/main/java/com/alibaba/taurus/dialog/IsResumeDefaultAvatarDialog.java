/*
 * Shows a non-cancelable confirmation dialog that displays one avatar image and offers cancel and
 * confirm buttons. The avatar URL travels in the fragment arguments, and onCreate reads it back
 * before onCreateView binds it to the image view. Both buttons close the dialog first. Only the
 * confirm button then calls resetAvatar on the host, which must be a PreviewAvatarActivity because
 * the cast is not checked. Both dismissal overrides swallow any error thrown by the base class.
 */
package com.alibaba.taurus.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.taurus.component.PreviewAvatarActivity;

import taurus.ResourceIds9;

public class IsResumeDefaultAvatarDialog extends DialogFragment implements View.OnClickListener {

    private Activity activity;
    private String avatarUrl;

    public static IsResumeDefaultAvatarDialog newInstance(String avatarUrl) {
        IsResumeDefaultAvatarDialog dialog = new IsResumeDefaultAvatarDialog();
        // The field serves the first use, and the bundle copy is what onCreate restores when the
        // system recreates the fragment with the field unset.
        dialog.avatarUrl = avatarUrl;
        Bundle args = new Bundle();
        args.putString("avatar_url", avatarUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        activity = getActivity();
        if (getArguments() != null) {
            avatarUrl = getArguments().getString("avatar_url");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds9.layout.dialog_resume_default_avatar, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        AvatarImageView avatarImageView = (AvatarImageView) view.findViewById(ResourceIds9.id.iv_default_avatar);
        view.findViewById(ResourceIds9.id.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds9.id.btn_sure).setOnClickListener(this);
        avatarImageView.setAvatar(avatarUrl, null);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the branch means cancel and confirm both close the dialog; confirm
        // only adds the reset call.
        dismissAllowingStateLoss();
        if (v.getId() == ResourceIds9.id.btn_sure) {
            ((PreviewAvatarActivity) activity).resetAvatar();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable ignore) {
        }
    }
}
