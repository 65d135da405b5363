/*
 * Lets the user edit a schedule's description in a plain multi-line editor and write it back to
 * the schedule data shared through the host activity's view model. onCreateView builds the editor,
 * onActivityCreated looks up the schedule data and observes it so the editor shows the current
 * text, and saveDesc copies the typed text into the current schedule and calls refreshSchedule.
 * saveDesc does nothing until both the editor and the schedule data exist.
 */
package com.alibaba.taurus.todo.kit.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.kit.viewmodel.MeetingDetailViewModel;

import taurus.ScheduleLiveData;

/**
 * The description page of the schedule detail screen: edits the description of the schedule held
 * in the host activity's MeetingDetailViewModel. The text is written back only by saveDesc.
 */
public class ScheduleDescEditFragment extends Fragment {
    private EditText descEdit;
    /**
     * Taken from the activity-scoped view model, so other fragments of the same activity that ask
     * it get the same holder; null until onActivityCreated runs with an activity.
     */
    private ScheduleLiveData scheduleData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        descEdit = new EditText(inflater.getContext());
        descEdit.setGravity(Gravity.TOP | Gravity.START);
        // Six lines keep the box tall enough to read as a text area even when it is empty.
        descEdit.setMinLines(6);
        descEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return descEdit;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no activity there is no view model to reach, so scheduleData stays null and
        // saveDesc returns at once.
        if (getActivity() == null) {
            return;
        }
        scheduleData = ViewModelProviders.of(getActivity()).get(MeetingDetailViewModel.class).getSchedule();
        // The editor follows the schedule until the user saves.
        scheduleData.observe(this, schedule -> {
            // Skipped while the editor has focus, so an update arriving mid-edit does not
            // overwrite what the user is typing.
            if (schedule != null && descEdit != null && !descEdit.hasFocus()) {
                descEdit.setText(schedule.mScheduleDesc);
            }
        });
    }

    public void saveDesc() {
        if (scheduleData == null || descEdit == null) {
            return;
        }
        TodoSchedule schedule = scheduleData.getSchedule();
        if (schedule != null) {
            // An empty editor stores an empty string, never null.
            schedule.mScheduleDesc = descEdit.getText().toString();
            scheduleData.refreshSchedule();
        }
    }
}
