package com.alibaba.taurus.todo.kit.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.taurus.todo.kit.fragment.TodoHolderFragment;

import taurus.AppResources11;

public class ScheduleHomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources11.LayoutRes.activity_schedule_home);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TodoHolderFragment mFragment = new TodoHolderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("schedule_home_show_back", true);
        mFragment.setArguments(bundle);
        // replace removes any fragment already in the container, so recreating the activity still
        // leaves one holder fragment there.
        fragmentTransaction.replace(AppResources11.IdRes.fl_container, mFragment);
        fragmentTransaction.commit();
    }
}
