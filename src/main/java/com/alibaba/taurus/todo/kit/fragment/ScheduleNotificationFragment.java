/*
 * Shows one check box per reminder choice of the schedule held in the host activity's view model
 * and keeps the choices consistent. onActivityCreated subscribes bindSchedule to the shared
 * schedule data, and each update clears and rebuilds the boxes from the selection flags. A tap
 * goes to onTypeClicked, which sets the flags on the schedule's notification object and then calls
 * refreshSchedule on the shared data.
 */
package com.alibaba.taurus.todo.kit.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.taurus.todo.bean.todo.TodoNotification;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationSelectedBean;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationType;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.kit.viewmodel.MeetingDetailViewModel;

import taurus.ScheduleLiveData;

/**
 * The reminder page of the schedule detail screen: one check box per reminder time of the schedule
 * held in the host activity's MeetingDetailViewModel. "No reminder" clears the others, and any
 * other choice clears "no reminder".
 */
public class ScheduleNotificationFragment extends Fragment {
    /**
     * Holds the check boxes; every bindSchedule call empties it and refills it.
     */
    private LinearLayout list;
    private ScheduleLiveData scheduleData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        return scrollView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        scheduleData = ViewModelProviders.of(getActivity()).get(MeetingDetailViewModel.class).getSchedule();
        scheduleData.observe(this, this::bindSchedule);
    }

    private void bindSchedule(TodoSchedule schedule) {
        // Old boxes are dropped first, so a null schedule leaves an empty list rather than stale
        // choices.
        list.removeAllViews();
        if (schedule == null) {
            return;
        }
        if (schedule.mNotification == null) {
            schedule.mNotification = new TodoNotification();
        }
        for (final TodoNotificationSelectedBean bean : schedule.mNotification.notificationTypes) {
            CheckBox box = new CheckBox(getContext());
            // A choice whose type is null shows no label.
            box.setText(bean.type != null ? bean.type.desc : null);
            box.setChecked(bean.isSelected());
            // The listener captures this schedule's notification and this bean, and reads the
            // box's checked state at click time.
            box.setOnClickListener(v -> onTypeClicked(schedule.mNotification, bean, ((CheckBox) v).isChecked()));
            list.addView(box);
        }
    }

    private void onTypeClicked(TodoNotification notification, TodoNotificationSelectedBean clicked, boolean selected) {
        clicked.setSelected(selected);
        if (selected) {
            // Unchecking changes only the clicked entry. When checking: if the clicked entry is
            // "no reminder", every other entry is cleared; otherwise only the "no reminder" entry
            // is cleared. Trace: with A and B checked, checking "no reminder" clears A and B;
            // checking A afterwards clears "no reminder" and leaves B cleared.
            boolean none = clicked.type == TodoNotificationType.NO_NOTIFICATION;
            for (TodoNotificationSelectedBean bean : notification.notificationTypes) {
                if (bean != clicked && (none || bean.type == TodoNotificationType.NO_NOTIFICATION)) {
                    bean.setSelected(false);
                }
            }
        }
        // Also called after an uncheck, so every click reaches the shared data.
        scheduleData.refreshSchedule();
    }
}
