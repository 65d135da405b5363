/*
 * Answers questions about the signed-in user, identified by SessionManager's user ID: whether an
 * ID is theirs, their avatar and name, the first organization of their main job, and their role in
 * a meeting. Staff lookups return an empty string when the StaffApi service or the staff record is
 * missing. getMeetingRole puts an agent role over the organizer/attendee split, using authority
 * types parsed from comma-separated strings.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.AgentType;
import com.alibaba.taurus.todo.model.agency.AuthorityType;

import java.util.Collection;

public class ScheduleStaffUtils {

    public static boolean isCurrentUser(String userId) {
        // An empty or null ID is never treated as the current user.
        if (!TextUtils.isEmpty(userId)) {
            return TextUtils.equals(userId, SessionManager.getInstance().getUserId());
        }
        return false;
    }

    public static String getStaffAvatar() {
        String avatar = "";
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi != null) {
            Staff staff = staffApi.getStaff(SessionManager.getInstance().getUserId());
            if (staff != null) {
                avatar = staff.getAvatar();
            }
        }
        return avatar;
    }

    public static String getStaffName() {
        String name = "";
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi != null) {
            Staff staff = staffApi.getStaff(SessionManager.getInstance().getUserId());
            if (staff != null) {
                name = staff.getName();
            }
        }
        return name;
    }

    public static String getOrganizationName() {
        String organizationName = "";
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi != null) {
            Staff mine = staffApi.getStaff(SessionManager.getInstance().getUserId());
            if (mine != null) {
                Job mainJob = mine.getMainJob();
                if (mainJob != null) {
                    Collection<Organization> organizations = mainJob.getOrganizations();
                    // getOrganizations must not return null here. Only the first organization in
                    // iteration order is used, so with several organizations the result follows
                    // the collection's order.
                    if (!organizations.isEmpty()) {
                        organizationName = organizations.iterator().next().getName();
                    }
                }
            }
        }
        return organizationName;
    }

    /**
     * schedule must be non-null, because its creator is read without a check.
     */
    public static String getMeetingRole(Schedule schedule) {
        // Without a creator the role stays the checker key. With one, it is organizer when the
        // creator's account ID matches the session user and attendee otherwise.
        String role = "meeting_normal_checker";
        if (schedule.creator != null) {
            role = TextUtils.equals(schedule.creator.accountId, SessionManager.getInstance().getUserId()) ? "meeting_organizer" : "meeting_attendence";
            if (schedule.agentInfo != null) {
                String agentType = schedule.agentInfo.agentType;
                AuthorityType highestPriorityAuthority = null;
                // The principal's authority types take precedence; the agent's are read only when
                // no principal is set. A string such as "a,b" is split on commas, and the
                // highest-priority type among the parsed values is kept.
                if (schedule.agentInfo.principal != null) {
                    String authorityType = schedule.agentInfo.principal.authorityType;
                    if (!TextUtils.isEmpty(authorityType)) {
                        highestPriorityAuthority = TodoUtils.getHighestPriorityAuthority(TodoUtils.parseAuthorityTypes(
                                schedule.agentInfo.principal.authorityType.split(",")));
                    }
                } else if (schedule.agentInfo.agent != null) {
                    String authorityType = schedule.agentInfo.agent.authorityType;
                    if (!TextUtils.isEmpty(authorityType)) {
                        highestPriorityAuthority = TodoUtils
                                .getHighestPriorityAuthority(TodoUtils.parseAuthorityTypes(schedule.agentInfo.agent.authorityType.split(",")));
                    }
                }
                // The agent role replaces organizer or attendee only when agentType equals
                // AgentType.AGENT's value and an authority was found; otherwise the earlier role
                // stands.
                if (TextUtils.equals(agentType, AgentType.AGENT.value) && highestPriorityAuthority != null) {
                    role = TodoUtils.getAgentRoleKey(highestPriorityAuthority);
                }
            }
        }
        return role;
    }
}
