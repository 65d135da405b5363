/*
 * Shows the current alarm as a dialog anchored to the bottom of a host FragmentActivity. show()
 * checks the host's lifecycle and fragment manager, reuses a DialogFragment already registered
 * under the tag or creates an AlarmDialogFragment, and shows it under that tag. The fragment reads
 * the alarm config from FloatingAlarmManager in onCreateDialog. The DialogFragment lifecycle runs
 * that before onCreateView, which fills the title and content and wires the close and detail
 * buttons. Closing asks for confirmation on the top activity, and confirming records the alarm's
 * timestap and dismisses through FloatingAlarmManager.
 */
package com.alibaba.taurus.user.kit.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.lang.ref.WeakReference;

import taurus.DensityUtil;
import taurus.FloatingAlarmManager;
import taurus.PreferenceStore;
import taurus.ResourceIds9;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class AlarmCustomBottomDialog {
    /**
     * Fragment tag used to find an existing dialog, to register a new one, and as the log tag.
     */
    private String tag;

    public AlarmCustomBottomDialog(String tag) {

        this.tag = tag;
    }

    /**
     * 在宿主 Activity 上显示告警弹窗
     *
     * @param target 宿主 Activity
     */
    public void show(FragmentActivity target) {

        // A missing host, or one whose lifecycle is below CREATED, cannot host a fragment, so the
        // call is logged and ignored.
        if (null == target || !target.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            TaurusLogger.warn("user", tag, "Host of dialog has destroyed, don't call TaurusActionSheet.show() any more!");
            return;
        }

        target.getSupportFragmentManager();

        Fragment curFragment = target.getSupportFragmentManager().findFragmentByTag(tag);
        // Covers both no fragment under the tag (null) and a non-dialog fragment under it; either
        // way a fresh AlarmDialogFragment is used.
        if (!(curFragment instanceof DialogFragment)) {
            curFragment = new AlarmDialogFragment();
        }

        // A fragment already added under the tag is still attached, so showing it again would
        // duplicate it.
        if (curFragment.isAdded()) {
            TaurusLogger.warn("user", tag, "ActionSheet has been added, so ignore TaurusActionSheet.show() this time!");
            return;
        }

        // DialogFragment.show commits a transaction, which fails once the manager has saved state,
        // so it is only shown while state is unsaved and the manager is alive.
        if (!target.getSupportFragmentManager().isStateSaved() && !target.getSupportFragmentManager().isDestroyed()) {
            DialogFragment dialogFragment = (DialogFragment) curFragment;
            dialogFragment.show(target.getSupportFragmentManager(), tag);
        } else {
            TaurusLogger.warn("user", tag, "activity has been Destroyed, so ignore TaurusActionSheet.show() this time!");
        }
    }

    public static class AlarmDialogFragment extends DialogFragment {

        /**
         * Alarm shown by this fragment, set in onCreateDialog. It is null when
         * FloatingAlarmManager has no config, and then the view dismisses the alarm instead of
         * binding it.
         */
        private AlarmConfigBean config;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            Window window = dialog.getWindow();
            config = FloatingAlarmManager.Companion.of().getAlarmConfig();

            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams lp = window.getAttributes();
                // 406dp is the fallback height, kept when there is no window manager or no config.
                int height = DensityUtil.dipToPx(getContext(), 406.0F);
                if (getActivity().getWindowManager() != null && config != null) {
                    Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    d.getMetrics(outMetrics);
                    // Long content gets more room: on a 2000px-tall screen, content over 20
                    // characters gives 1600px, otherwise 1000px.
                    height = (int) (outMetrics.heightPixels * (config.content.length() > 20? 0.8:0.5));
                }
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
                lp.height = height; // 设置高度
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = android.R.style.Animation_InputMethod;
                window.setAttributes(lp);
            }
            //点击外面dialog 消失
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(ResourceIds9.layout.alarm_announcement_view, container, false);
            if (null != config) {
                TextView content = rootView.findViewById(ResourceIds9.id.tv_alarm_content);
                content.setText(config.content);
                content.setMovementMethod(ScrollingMovementMethod.getInstance());
                TextView title = rootView.findViewById(ResourceIds9.id.tv_alarm_title);
                title.setText(config.title);
                rootView.findViewById(ResourceIds9.id.btn_alarm_close).setOnClickListener(this::onCloseClicked);
                rootView.findViewById(ResourceIds9.id.btn_alarm_detail).setOnClickListener(this::onDetailClicked);
            } else {
                // Without a config there is nothing to show, so the alarm is dismissed through the
                // manager; the inflated view is still returned.
                FloatingAlarmManager.Companion.of().dismiss();
            }
            return rootView;
        }

        private void onCloseClicked(View v) {
            // The confirmation is raised on the top activity, apart from this dialog, which closes
            // right away whatever the user later chooses.
            showCloseConfirm();
            getDialog().dismiss();
        }

        private void onDetailClicked(View v) {
            getDialog().dismiss();
            WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
            if (null != webPageController) {
                // Passes the alarm's url to the WebPageController service when one is registered;
                // with none, the detail tap only dismisses the dialog.
                webPageController.closePage(config.url);
            }
        }

        private void showCloseConfirm() {

            WeakReference<Activity> ref = AppStateTracker.getInstance().getTopActivity();
            // With no tracked top activity there is no host for the confirmation, so nothing more
            // happens.
            if(ref == null || ref.get() == null) {

                return;
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ref.get());
            alertDialogBuilder.setMessage(TaurusManager.getApplication().getResources().getString(ResourceIds9.string.alarm_close_dialog_content, config.title));
            alertDialogBuilder.setTitle(TaurusManager.getApplication().getResources().getString(ResourceIds9.string.alarm_close_dialog_title, config.title));
            alertDialogBuilder.setNegativeButton(ResourceIds9.string.contact_close, (dlg, which) -> {
                dlg.dismiss();
                // Confirming close stores this alarm's timestap under ALARM_VIEW_CLOSE_VERSION,
                // then dismisses the alarm through the manager.
                PreferenceStore.put(TaurusManager.getApplication(), "ALARM_VIEW_CLOSE_VERSION", config.timestap);
                FloatingAlarmManager.Companion.of().dismiss();
            }).setPositiveButton(ResourceIds9.string.contact_unclose, (dlg, which) -> {
                dlg.dismiss();
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
}
