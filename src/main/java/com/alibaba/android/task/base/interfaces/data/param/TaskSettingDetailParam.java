package com.alibaba.android.task.base.interfaces.data.param;

import java.io.Serializable;

/**
 * What the to-do module's setting detail page is opened with (TaskInterface.nav2TaskSettingDetail).
 * The app sets none of its fields yet, so it declares none.
 */
public class TaskSettingDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
