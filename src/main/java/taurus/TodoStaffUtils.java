package taurus;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class TodoStaffUtils {

    /**
     * Unknown statuses map to the default text. status must not be null, because switching on a
     * null String throws NullPointerException.
     */
    public static int getScheduleStatusTextRes(String status) {
        int type = -1;

        switch (status) {
            case "notStarted":
                type = 0;
                break;
            case "inProgress":
                type = 1;
                break;
            case "cancelled":
                type = 2;
                break;
            case "alreadyOver":
                type = 3;
                break;
        }

        switch (type) {
            case 0:
                return AppResources11.StringRes.todo_schedule_unstart;
            case 1:
                return AppResources11.StringRes.todo_schedule_loading;
            case 2:
                return AppResources11.StringRes.todo_schedule_cancel;
            case 3:
                return AppResources11.StringRes.todo_schedule_already_over;
            default:
                return AppResources11.StringRes.todo_schedule_default;
        }
    }

    public static void applyScheduleStatusStyle(Context context, TextView nameView, TextView scheduleStatus, String status) {

        // The status string is mapped twice, once here for the text and again below for the
        // styling, so both switches must list the same cases.
        String textStatus = context.getResources().getString(getScheduleStatusTextRes(status));

        // Resets the status view's paint flags to anti-aliasing alone; the name view's flags below
        // are derived from this value.
        scheduleStatus.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        scheduleStatus.setText(textStatus);
        scheduleStatus.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_191F25));

        int type = -1;

        switch (status) {
            case "notStarted":
                type = 0;
                break;
            case "inProgress":
                type = 1;
                break;
            case "cancelled":
                type = 2;
                break;
            case "alreadyOver":
                type = 3;
                break;
        }

        switch (type) {
            case 0:
                // The name gets the status view's anti-alias flag without strike-through, so a
                // view that was struck through before is shown plain.
                nameView.getPaint().setFlags(scheduleStatus.getPaint().getFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                nameView.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_191F25));
                scheduleStatus.setBackground(context.getDrawable(AppResources11.DrawableRes.bg_todo_schedule_unstart));
                scheduleStatus.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_FF9F00));
                break;
            case 1:
                nameView.getPaint().setFlags(scheduleStatus.getPaint().getFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                nameView.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_191F25));
                scheduleStatus.setBackground(context.getDrawable(AppResources11.DrawableRes.bg_todo_schedule_loading));
                scheduleStatus.setTextColor(context.getResources().getColor(AppResources11.ColorRes.todo_calendar_3296FA));
                break;
            case 2:
                // Cancelled is the only case that strikes through the name, and it also dims the
                // name colour.
                nameView.getPaint().setFlags(scheduleStatus.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                nameView.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_66191F25));
                scheduleStatus.setBackground(context.getDrawable(AppResources11.DrawableRes.bg_todo_schedule_cancel));
                scheduleStatus.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_591F1F1F));
                break;
            case 3:
                nameView.getPaint().setFlags(scheduleStatus.getPaint().getFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                nameView.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_191F25));
                // Already-over shares the cancelled background and status colour but keeps the
                // name plain.
                scheduleStatus.setBackground(context.getDrawable(AppResources11.DrawableRes.bg_todo_schedule_cancel));
                scheduleStatus.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_591F1F1F));
                break;
            default:
                nameView.getPaint().setFlags(scheduleStatus.getPaint().getFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                nameView.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_191F25));
                scheduleStatus.setBackground(context.getDrawable(AppResources11.DrawableRes.bg_todo_schedule_unstart));
                // The default case uses the not-started background with a different orange text
                // colour.
                scheduleStatus.setTextColor(context.getResources().getColor(AppResources11.ColorRes.color_FF7C00));
                break;
        }
    }

    /**
     * True when any staff accountId equals the session user id. The loop keeps scanning after a
     * match, and a null or empty list gives false.
     */
    public static boolean containsCurrentUser(List<TodoStaff> staffs) {
        boolean result = false;
        if (!(staffs == null || staffs.size() <= 0)) {
            for (TodoStaff model : staffs) {
                if (TextUtils.equals(model.accountId, SessionManager.getInstance().getUserId())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Staff with an empty accountId are skipped; every attendee is typed "employee".
     */
    public static List<Attendee> staffsToAttendees(List<TodoStaff> todoStaffs) {
        List<Attendee> list = new ArrayList<>();
        if (todoStaffs == null || todoStaffs.size() <= 0) return list;
        for (int i = 0; i < todoStaffs.size(); i++) {
            if (!TextUtils.isEmpty(todoStaffs.get(i).accountId)) {
                Attendee attendee = new Attendee();
                attendee.image = todoStaffs.get(i).getAvatar();
                attendee.name = todoStaffs.get(i).getName();
                attendee.accountId = todoStaffs.get(i).getAccountId();
                attendee.attendeeType = "employee";
                list.add(attendee);
            }
        }
        return list;
    }

    /**
     * Every attendee becomes a selected staff member, with no accountId filter. Image, id and name
     * are each written to two parallel fields: mediaLogo/avatar, accountId/attendId and
     * name/attendName.
     */
    public static List<TodoStaff> attendeesToStaffs(List<Attendee> attendees) {
        List<TodoStaff> list = new ArrayList<>();
        if (attendees == null || attendees.size() <= 0) return list;
        for (int i = 0; i < attendees.size(); i++) {
            TodoStaff staff = new TodoStaff();
            Attendee attendee = attendees.get(i);
            staff.setSelected(true);

            staff.mediaLogo = attendee.image;
            staff.avatar = attendee.image;

            staff.accountId = attendee.accountId;
            staff.attendId = attendee.accountId;

            staff.name = attendee.name;
            staff.attendName = attendee.name;

            list.add(staff);
        }
        return list;
    }

    /**
     * Each staff member gets the given force flag, which selectedUnforcedAttendees later reads to
     * leave forced staff out.
     */
    public static List<TodoStaff> attendeesToForcedStaffs(List<Attendee> attendees, boolean isForced) {
        List<TodoStaff> list = new ArrayList<>();
        if (attendees == null || attendees.size() <= 0) return list;
        for (int i = 0; i < attendees.size(); i++) {
            Attendee a = attendees.get(i);
            TodoStaff t = new TodoStaff();
            t.setForce(isForced);
            t.setSelected(true);
            t.avatar = a.image;
            t.accountId = a.accountId;
            t.name = a.name;
            t.displayName = a.name;
            list.add(t);
        }
        return list;
    }

    /**
     * After all models are converted, duplicates are removed from the list in place before it is
     * returned.
     */
    public static List<TodoStaff> contactModelsToStaffs(List<ContactSelectModel> contactSelectModels) {
        List<TodoStaff> list = new ArrayList<>();
        if (contactSelectModels != null && contactSelectModels.size() > 0) {
            for (ContactSelectModel contactSelectModel : contactSelectModels) {
                TodoStaff staff = new TodoStaff();
                staff.name = contactSelectModel.getContactSelectObject().getName();
                staff.accountId = contactSelectModel.getContactSelectObject().getUserId();
                staff.avatar = contactSelectModel.getContactSelectObject().getAvatar();
                staff.image = contactSelectModel.getContactSelectObject().getAvatar();
                staff.displayName = contactSelectModel.getContactSelectObject().getName();
                staff.org = contactSelectModel.getContactSelectObject().getOrgName();
                staff.setSelected(true);
                list.add(staff);
            }
        }

        TodoUtils.removeDuplicateStaffs(list);

        return list;
    }

    /**
     * staffs must not be null. Each staff member becomes a UserBean whose accountId fills both
     * viewAccountId and vieweeAccountId, with org as the job of a single position. That bean is
     * wrapped in a ContactSelectModel to obtain its picker object.
     */
    public static List<ContactSelectModel.ContactSelectObject> staffsToContactObjects(List<TodoStaff> staffs) {

        List<ContactSelectModel.ContactSelectObject> objects = new ArrayList<>();

        for (TodoStaff staff : staffs) {
            UserBean user = new UserBean();
            UserBean.RichLabel avatar = new UserBean.RichLabel();
            avatar.value = staff.avatar;
            user.avatar = avatar;
            user.viewAccountId = staff.accountId;
            user.vieweeAccountId = staff.accountId;
            UserBean.RichLabel name = new UserBean.RichLabel();
            name.value = staff.name;
            user.name = name;

            List<UserBean.PositionsBean> positionsBeans = new ArrayList<>();
            UserBean.PositionsBean positionsBean = new UserBean.PositionsBean();
            UserBean.RichLabel job = new UserBean.RichLabel();
            job.value = staff.org;
            positionsBean.job = job;

            positionsBeans.add(positionsBean);

            user.positions = positionsBeans;

            objects.add(new ContactSelectModel(user).getContactSelectObject());
        }

        return objects;
    }

    public static List<TodoStaff> contactObjectsToStaffs(List<ContactSelectModel.ContactSelectObject> objects) {
        List<TodoStaff> list = new ArrayList<>();
        if (objects != null && objects.size() > 0) {

            // Collects each accountId followed by its name, with no separator, only for the log
            // line below.
            StringBuffer buffer = new StringBuffer();

            for (ContactSelectModel.ContactSelectObject object : objects) {
                TodoStaff staff = new TodoStaff();
                staff.name = object.getName();
                staff.accountId = object.getUserId();
                staff.avatar = object.getAvatar();
                staff.image = object.getAvatar();
                staff.displayName = object.getName();
                staff.org = object.getOrgName();
                staff.setSelected(true);

                list.add(staff);
                buffer.append(staff.accountId);
                buffer.append(staff.name);
                buffer.append("");
            }

            TodoLogger.logInfo("convertContactSelectModel2","data = " + buffer.toString());
        }

        // As in contactModelsToStaffs, duplicates are removed after conversion.
        TodoUtils.removeDuplicateStaffs(list);

        return list;
    }

    /**
     * Only selected staff with a non-empty accountId contribute, in list order; repeated ids are
     * kept.
     */
    public static ArrayList<String> selectedAccountIds(List<TodoStaff> staffs) {
        ArrayList<String> accountIds = new ArrayList<>();
        if (staffs == null || staffs.size() <= 0) return accountIds;
        for (int i = 0; i < staffs.size(); i++) {
            if (staffs.get(i).isSelected() && !TextUtils.isEmpty(staffs.get(i).accountId)) {
                accountIds.add(staffs.get(i).accountId);
            }
        }
        return accountIds;
    }

    /**
     * Forced staff are left out, so the result holds only selected, non-forced staff that have an
     * accountId.
     */
    public static List<Attendee> selectedUnforcedAttendees(List<TodoStaff> staffs) {
        List<Attendee> attendees = new ArrayList<>();
        if (staffs == null || staffs.size() <= 0) return attendees;
        for (TodoStaff staff : staffs) {
            if (!TextUtils.isEmpty(staff.accountId) && staff.isSelected() && !staff.isForce()) {
                Attendee a = new Attendee();
                a.image = staff.getAvatar();
                a.name = staff.getName();
                a.accountId = staff.getAccountId();
                a.attendeeType = "employee";
                attendees.add(a);
            }
        }
        return attendees;
    }

    public static boolean isCurrentUser(long accountId) {
        // Compares against the numeric id from AppContext2's app delegate, not against
        // SessionManager.
        return accountId == AppContext2.getInstance().getAppDelegate().getCurrentUserId();
    }
}
