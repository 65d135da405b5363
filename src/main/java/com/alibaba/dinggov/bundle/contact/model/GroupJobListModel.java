package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * A staff member's jobs grouped by unit (see StaffJobs): the unit's code and name, the jobs held in
 * it, and whether the group holds the main job.
 */
public class GroupJobListModel implements Serializable {

    public boolean mainJob;

    public String unitCode;

    public String unitName;

    public List<Job> jobs;
}
