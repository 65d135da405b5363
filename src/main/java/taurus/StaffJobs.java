/*
 * Groups a staff member's jobs by unit organization code and answers questions about those groups
 * or about a single unit. buildJobList places the main job first, buckets jobs by code in
 * first-seen order, and takes each group's main flag, code and name from its first job. getMainJob
 * and getOtherJobs both work on freshly built groups. The per-unit name and attribute lookups
 * instead scan employeePositionLines for the first job whose org code matches.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StaffJobs {
    public static GroupJobListModel getMainJob(Staff staff) {
        List<GroupJobListModel> jobs = getJobs(staff);
        if (jobs == null || jobs.size() == 0) {
            return null;
        }
        // If no group is flagged as main, this returns a new empty model rather than null. If
        // several are flagged, the last one wins.
        GroupJobListModel temp = new GroupJobListModel();
        for (GroupJobListModel m : jobs) {
            if (m.mainJob) {
                temp = m;
            }
        }
        return temp;
    }

    public static List<GroupJobListModel> getOtherJobs(Staff staff) {
        List<GroupJobListModel> jobs = getJobs(staff);
        if (jobs == null || jobs.size() == 0) {
            return null;
        }
        Iterator<GroupJobListModel> iterator = jobs.iterator();
        while (iterator.hasNext()) {
            // Main-flagged groups are removed from a freshly built list, so earlier results are
            // not affected. This returns an empty list, not null, when every group is main.
            if (iterator.next().mainJob) {
                iterator.remove();
            }
        }
        return jobs;
    }

    public static List<GroupJobListModel> getJobs(Staff staff) {
        return buildJobList(staff);
    }

    private static List<GroupJobListModel> buildJobList(Staff staff) {
        if (staff == null) {
            return null;
        }
        List<Job> temp = new ArrayList<>();
        // The main job goes in first, so its unit code opens the group order.
        temp.add(staff.getMainJob());
        temp.addAll(staff.getOtherJobList());
        if (temp.size() == 0) {
            return null;
        }
        Map<String, List<Job>> map = new LinkedHashMap<>();
        List<GroupJobListModel> jobGroup = new ArrayList<>();
        for (Job job : temp) {
            // For example, a main job in unit A, then other jobs in B and A, give two groups: A
            // with the main job and the other A job, then B.
            if (map.containsKey(job.getUnitOrg().code)) {
                List<Job> list = map.get(job.getUnitOrg().code);
                assert list != null;
                list.add(job);
                map.put(job.getUnitOrg().code, list);
            } else {
                List<Job> list = new ArrayList<>();
                list.add(job);
                map.put(job.getUnitOrg().code, list);
            }
        }
        for (Map.Entry<String, List<Job>> entry : map.entrySet()) {
            List<Job> list = entry.getValue();
            if (list != null && list.size() > 0) {
                GroupJobListModel groupJobListModel = new GroupJobListModel();
                // A group's main flag comes from its first job only.
                groupJobListModel.mainJob = list.get(0).employeePosition.mainJob;
                groupJobListModel.unitCode = list.get(0).getUnitOrg().code;
                groupJobListModel.unitName = list.get(0).getUnitOrg().name;
                groupJobListModel.jobs = list;
                jobGroup.add(groupJobListModel);
            }
        }
        return jobGroup;
    }

    public static String getOrgJobName(String currentUnitCode, Staff staff) {
        if (TextUtils.isEmpty(currentUnitCode) || staff == null || staff.employeePositionLines == null) {
            return "";
        }
        // The first job whose org code matches wins, and an empty string is returned when none
        // match.
        for (Job job : staff.employeePositionLines) {
            if (currentUnitCode.equals(job.getOrgCode())) {
                return job.getName();
            }
        }
        return "";
    }

    public static String getOrgJobAttributes(String currentUnitCode, Staff staff) {
        if (TextUtils.isEmpty(currentUnitCode) || staff == null || staff.employeePositionLines == null) {
            return "";
        }
        for (Job job : staff.employeePositionLines) {
            if (currentUnitCode.equals(job.getOrgCode())) {
                return job.getOtherJobAttributes();
            }
        }
        return "";
    }
}
