package com.alibaba.android.task.base.interfaces;

import android.support.v4.app.Fragment;

/**
 * The to-do module's page as a fragment that a host screen embeds (TaskInterface.getTaskFragment).
 */
public abstract class TaskFragment extends Fragment {
}
