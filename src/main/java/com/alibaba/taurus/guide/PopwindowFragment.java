/*
 * Shows a single-image popup with a close button, built from a PopData. The data travels as in the
 * guide dialog: newInstance stores it in the arguments, onCreate restores it from saved state or
 * arguments, and onSaveInstanceState writes it back. onCreateView fills in the image and the
 * optional button text. onStart sizes the window from the screen width and dims the content behind
 * it.
 */
package com.alibaba.taurus.guide;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.dinggov.ui.task.TaurusDialogFragment;

import taurus.AppResources3;
import taurus.DensityUtil;
import taurus.TaurusManager;

public class PopwindowFragment extends TaurusDialogFragment {
    /**
     * When this is null, the layout keeps its own image and button text.
     */
    private PopData popData;

    public static PopwindowFragment newInstance(PopData popData) {
        PopwindowFragment fragment = new PopwindowFragment();
        if (popData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", popData);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("data", popData);
    }

    @Override

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set here because the style must be chosen before the dialog is created.
        setStyle(STYLE_NO_TITLE, AppResources3.style.RoundDialogStyle);
        if (bundle != null) {
            popData = (PopData) bundle.getSerializable("data");
        } else {
            Bundle arg = getArguments();
            if (arg != null) {
                popData = (PopData) arg.getSerializable("data");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(AppResources3.layout.popwindow_dialog_view, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(AppResources3.id.vp_guide);
        Button button = (Button) rootView.findViewById(AppResources3.id.tv_guide_end);

        if (popData != null) {
            imageView.setImageResource(popData.imageResource);
            // A null or empty closeButtonText keeps the label defined in the layout.
            if (!TextUtils.isEmpty(popData.closeButtonText)) {
                button.setText(popData.closeButtonText);
            }
        }
        // The button dismisses the dialog whether or not data was given.
        rootView.findViewById(AppResources3.id.tv_guide_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Touching outside the popup does not dismiss it; only the button does.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置透明背景，以便显示圆角
                window.setBackgroundDrawableResource(android.R.color.transparent);

                // 获取窗口属性
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                // 设置弹窗大小
                int dialogWidth = DensityUtil.toPx(TaurusManager.getApplication(), 343f);
                // 获取屏幕宽度
                int screenWidth = DensityUtil.getScreenWidth();
                // 确保对话框宽度不会超过屏幕宽度减去两边各50dp的边距
                layoutParams.width = Math.min(dialogWidth, screenWidth - dpToPx(100)); // 100dp 表示两边各50dp的空余
                // The height is a 9:16 share of the width plus 48 dp, then one extra pixel. For
                // example, at density 3 on a 1080 px wide screen, 343 dp is about 1029 px, which
                // is capped at 1080 − 300 = 780. That gives 780 × 0.5625 = 438.75, plus 144 makes
                // 582.75, which truncates to 582, plus 1 gives 583.
                layoutParams.height = (int) ((layoutParams.width * 0.5625F) + dpToPx(48)) + 1;

                // 设置位置
                layoutParams.gravity = Gravity.CENTER;
                // Takes effect only together with FLAG_DIM_BEHIND, which is added after the
                // attributes are applied.
                layoutParams.dimAmount = 0.5f; // 设置背景半透明的灰色

                // 应用属性
                window.setAttributes(layoutParams);
                // 启用背景变暗
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Truncates toward zero, for example 100 dp at density 2.625 gives 262 rather than 263.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
