package com.alibaba.taurus.todo.kit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.DensityUtil;
import taurus.IconFontBinder;
import taurus.ListPopup;
import taurus.MessageBoxRepository;
import taurus.PreferenceStore;
import taurus.R;
import taurus.Router;
import taurus.TaurusSdk;
import taurus.TodoUtils;
import taurus.TraceFacade;
import taurus.WebPageController;

public class TodoHolderFragment extends LazyLoadBaseFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView dataView;
    private TextView backView;
    private FrameLayout container;
    private IconFontImageView settingIcon;
    private Fragment contentFragment;
    private boolean showBack;
    /**
     * Set only when the new schedule UI is chosen, and it is the sole gate that lets
     * showDrawerGuide run.
     */
    private boolean newScheduleEnabled;
    /**
     * Starts at 0, so the first unhide after creation always passes the throttle in
     * onHiddenChanged.
     */
    private long lastRefreshTime ;
    /**
     * Minimum gap in milliseconds between reloads triggered by unhiding: 2 * 1000 = 2000 ms.
     */
    private long refreshInterval = 2 * 1000;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todo_tab;
    }

    @Override
    protected void onInitView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        dataView = (TextView) view.findViewById(R.id.tv_data);
        backView = (TextView) view.findViewById(R.id.tv_back);
        backView.setOnClickListener(v -> onBackClick(v));
        container = (FrameLayout) view.findViewById(R.id.container);
        settingIcon = (IconFontImageView) view.findViewById(R.id.iv_todo_setting);
        IconFontImageView workIcon = (IconFontImageView) view.findViewById(R.id.iv_todo_work);
        IconFontBinder.setIconFont(settingIcon, R.string.taurus_v2_icon_control_line);
        IconFontBinder.setIconFont(workIcon, R.string.taurus_v2_icon_task_line);
        settingIcon.setOnClickListener(this);
        workIcon.setOnClickListener(this);
        // The default of true means a missing config value selects the new schedule UI.
        boolean newUI = TodoUtils.getConfigBoolean("new_schedule_open", true);
        if (!newUI) {
            contentFragment = new TodoCalendarFragment();
            // The old UI overrides the control icon set just above with a settings icon and shows
            // the work shortcut.
            IconFontBinder.setIconFont(settingIcon, R.string.taurus_icon_setting);
            workIcon.setVisibility(View.VISIBLE);
        } else {
            contentFragment = new NewScheduleFragment();
            workIcon.setVisibility(View.GONE);
            newScheduleEnabled = true;
        }
        // After recreation the child manager can already hold a fragment in the container. Reusing
        // it when its class matches means onStart sees it as added and keeps it with its state. A
        // restored child of the other class is replaced in onStart.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.container);
        if (restored != null && restored.getClass() == contentFragment.getClass()) {
            contentFragment = restored;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only read by showTitle, which shows the back button only when this is true.
            showBack = bundle.getBoolean("schedule_home_show_back", false);
        }
    }

    private void onBackClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Committing only when the child is not attached keeps repeated onStart calls from
        // replacing the child and discarding its state.
        if (!contentFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.container, contentFragment)
                    .commit();
        }
        // Posting defers the guide until after the current main-thread work, so the anchor icon
        // has been laid out when the popup is placed against it.
        settingIcon.post(new Runnable() {
            @Override
            public void run() {
                showDrawerGuide(settingIcon);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The message cache is cleared on every unhide, whether or not the reload throttle
            // lets a reload through.
            MessageBoxRepository.INSTANCE.clearCache();
            long nowTime = System.currentTimeMillis();
            // Example: a reload at t = 10000 sets lastRefreshTime; showing again at t = 11500
            // gives 10000 + 2000 < 11500 false, so no reload; at t = 12500 it is true and the
            // calendar reloads.
            if (contentFragment instanceof NewScheduleFragment && lastRefreshTime + refreshInterval < nowTime) {
                lastRefreshTime =  nowTime;
                ((NewScheduleFragment)contentFragment).reloadCalendar();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_todo_setting) {
            // The branch follows the child chosen in initView, and the instanceof check keeps
            // showCalendarPopup from being called when the child chosen in initView was the old
            // calendar fragment.
            boolean newUI = contentFragment instanceof NewScheduleFragment;
            if (newUI) {
                // Only the new UI has a calendar popup, so the settings icon opens it there.
                if (contentFragment instanceof NewScheduleFragment) {
                    ((NewScheduleFragment)contentFragment).showCalendarPopup();
                }
            } else {
                // In the old UI the same icon opens the separate settings page through the router
                // instead.
                Router.getInstance().build("/todo/setting/path").navigation(getActivity());
            }

        } else if (view.getId() == R.id.iv_todo_work) {
            jumpToSchedule();
        }
    }

    /**
     * A non-empty title replaces the fixed title with the data text, and the back button appears
     * only if showBack was set. A null or empty title restores the fixed title and hides both the
     * data text and the back button regardless of showBack.
     */
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            dataView.setText(title);
            dataView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            if (showBack) {
                backView.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
        }


    }


    /**
     * Does nothing without an attached activity. If the page service is missing, no page opens but
     * the click is still tracked.
     */
    private void jumpToSchedule() {
        if (getActivity() != null) {
            WebPageController controller = TaurusSdk.getService(WebPageController.class);
            if (controller != null) {
                Bundle bundle = new Bundle();
                bundle.putString("page", "pages/schedule/index");
                controller.openPage("1000000000000033", bundle);
            }
            TraceFacade.trackClick(getPageName(), "Button-todo_showallmtt");
        }
    }

    /**
     * Returns without showing anything in the old UI, for a null anchor, or once the preference
     * flag is stored.
     */
    public void showDrawerGuide(View drawerIcon) {
        if (!newScheduleEnabled) {
            return;
        }
        if (drawerIcon == null) {
            return ;
        }
        // The guide is shown only once
        boolean haveShown =
                PreferenceStore.getBoolean(context, "calendar_drawer_guide",
                        false);
        if (haveShown) {
            return ;
        }
        // The flag is stored before the popup is built and shown, so the guide is not offered
        // again even if this attempt does not display.
        PreferenceStore.putBoolean(context, "calendar_drawer_guide", true);
        final View guideView =
                LayoutInflater.from(context)
                        .inflate(R.layout.popup_drawer_guide_view, null);
        View iv_todo_close = guideView.findViewById(R.id.iv_todo_close);
        // The popup uses one color for fill and stroke and closes on an outside tap; its sizes are
        // converted from dp for the current screen density.
        final ListPopup popup = new ListPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).setContent(guideView).setPadding(15).setOutsideDismiss(true).setFillColor(context.getResources().getColor(R.color.todo_guide_background_color))
                .setStrokeColor(context.getResources().getColor(R.color.todo_guide_background_color))
                .setArrowSize(DensityUtil.dpToPx(context, 12), DensityUtil.dpToPx(context, 6))
                .setArrowDirection(3).setArrowGravity(1).setCornerRadius(DensityUtil.dpToPx(context, 8)).setArrowOffset(
                        DensityUtil.dpToPx(context, 5));
        // The close button inside the guide layout is a second way to dismiss the popup besides
        // tapping outside it.
        iv_todo_close.setOnClickListener(v -> dismissPopup(popup,v));
        popup.showAtAnchor(drawerIcon);

    }
    private static void dismissPopup(ListPopup popup, View view){
        if(popup != null){
            popup.close();
        }
    }

}
