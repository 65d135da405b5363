package com.alibaba.lightapp.runtime.fastcheckin.model;

import java.io.Serializable;

/**
 * A fast check-in plan schedule of one organisation (second version of the schedule list).
 */
public class FCPlanScheduleModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
