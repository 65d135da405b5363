package taurus;

import com.alibaba.model.TodoNotificationTimeModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class TodoTimeUtils {

    /**
     * 根据startTime和endTime拼接开始结束时间，任一为 0 时返回空字符串
     */
    public static String formatTimeRange(long startTime, long endTime) {

        if (startTime == 0 || endTime == 0) {
            return "";
        }

        StringBuilder stringBuilder=new StringBuilder();

        Date startTimeDate=new Date(startTime);
        Date endTimeDate=new Date(endTime);

        ILanguage currentLanguageModel = LanguageManager.instance.getCurrentLanguageModel();
        // Language time format 0 means 24-hour; any other value is handed to formatPeriod as
        // 12-hour.
        boolean is24HourFormat=currentLanguageModel.getTimeFormat()==0;

        // Whether both times fall on the same day is decided by comparing formatDay strings, not
        // raw milliseconds.
        if(DateFormatUtils.formatDay(startTimeDate).equals(DateFormatUtils.formatDay(endTimeDate))){

            stringBuilder.append(DateFormats.dateFormat().format(startTimeDate));
            stringBuilder.append(" ").append(DateFormatUtils.formatPeriod(startTimeDate,is24HourFormat)).append(" ");

            String startTimeFormat=DateFormats.timeFormat().format(startTimeDate);
            String endTimeFormat=DateFormats.timeFormat().format(endTimeDate);

            stringBuilder.append(startTimeFormat).append(" - ").append(endTimeFormat);
        }else{

            boolean isSameYear=DateFormatUtils.isSameYear(startTimeDate,endTimeDate);
            stringBuilder.append(TaurusManager.getApplication().getResources().getString(R.string.todo_start));

            DateFormatUtils.appendDateTime(startTimeDate,stringBuilder,isSameYear);
        }

        return stringBuilder.toString();
    }

    /**
     * 开始与结束时间不在同一天时拼接结束时间，否则返回空字符串
     */
    public static String formatEndTime(long startTime, long endTime) {

        if (startTime == 0 || endTime == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        Date startTimeDate = new Date(startTime);
        Date endTimeDate = new Date(endTime);

        // This is the negation of the same-day test in formatTimeRange, so exactly one of the two
        // methods writes the end time.
        if(!DateFormatUtils.formatDay(startTimeDate).equals(DateFormatUtils.formatDay(endTimeDate) )){

            boolean isSameYear=DateFormatUtils.isSameYear(startTimeDate,endTimeDate);

            stringBuilder.append(TaurusManager.getApplication().getResources().getString(R.string.todo_end));

            DateFormatUtils.appendDateTime(endTimeDate,stringBuilder,isSameYear);
        }

        return stringBuilder.toString();
    }

    /**
     * 根据传入的时间与系统当前时间作比较，返回相距的分钟数、现在、多少小时多少分钟，不在范围内返回 null
     */
    public static TodoNotificationTimeModel getTimeUntilModel(long timestamp) {

        Date date = new Date(timestamp);
        Date curDate = new Date();

        // Positive for a future timestamp and negative for a past one.
        BigDecimal millSecond = new BigDecimal(date.getTime() - curDate.getTime());
        BigDecimal millSecond2 = new BigDecimal(1);
        BigDecimal millSecond3 = new BigDecimal(1000);
        BigDecimal sixty = new BigDecimal(60);
        BigDecimal oneday_hour = new BigDecimal(24);
        // DOWN truncates toward zero and UP rounds away from zero, for either sign. minute rounds
        // a partial minute up while minute2 truncates it, and hour and day build on minute2, so
        // day is 0 only when |hour| is below 24.
        BigDecimal second = millSecond.divide(millSecond3, 0, RoundingMode.DOWN);
        BigDecimal minute = second.divide(sixty, 0, RoundingMode.UP);
        BigDecimal minute2 = second.divide(sixty, 0, RoundingMode.DOWN);
        BigDecimal hour = minute2.divide(sixty, 0, RoundingMode.DOWN);
        BigDecimal day = hour.divide(oneday_hour, 0, RoundingMode.DOWN);

        TodoNotificationTimeModel timeModel;

        // xx分钟后
        if (minute.compareTo(BigDecimal.ZERO) == 1 && hour.compareTo(BigDecimal.ZERO) == 0 && day.compareTo(BigDecimal.ZERO) == 0) {
            // Ahead by under an hour shows the rounded-up minutes; for example, 90 s ahead gives
            // minute 2, which shows as "2" plus the later suffix.
            timeModel = new TodoNotificationTimeModel(minute + ResourceUtils4.getString5(R.string.todo_min_later), "", 1);
        }// xx小时xx分钟后
        else if (minute.compareTo(BigDecimal.ZERO) >= 0 && hour.compareTo(BigDecimal.ZERO) == 1 && day.compareTo(BigDecimal.ZERO) == 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(hour);
            stringBuilder.append(ResourceUtils4.getString5(R.string.todo_hour));

            // Ahead by 1 to 24 hours, the remainder uses rounded-up minutes: 7510 s gives minute
            // 126, hour 2 and lessMin 6, while exactly 7200 s gives lessMin 0 and the plain later
            // text.
            BigDecimal lessMin = minute.subtract(hour.multiply(sixty));

            if (lessMin.compareTo(BigDecimal.ZERO) != 0) {
                stringBuilder.append(lessMin);
                stringBuilder.append(ResourceUtils4.getString5(R.string.todo_min_later));
            } else {
                stringBuilder.append(ResourceUtils4.getString5(R.string.todo_later_text));
            }
            timeModel = new TodoNotificationTimeModel(stringBuilder.toString(), "", 1);
        } else if (minute2.compareTo(BigDecimal.ZERO) == 0 && hour.compareTo(BigDecimal.ZERO) == 0 && day.compareTo(BigDecimal.ZERO) == 0) {
            // Reached when second is 0 or the time is up to 59 s past, since minute2 truncates -59
            // s to 0.
            timeModel = new TodoNotificationTimeModel(TaurusManager.getApplication().getString(R.string.todo_now), "", 1);
        } else if (minute2.compareTo(BigDecimal.ZERO) == -1 && hour.compareTo(BigDecimal.ZERO) == 0 && day.compareTo(BigDecimal.ZERO) == 0) {

            // Past by 1 to 59 minutes; for example, -330 s gives minute2 -5 and shows 5 with the
            // minute suffix and flag 0.
            timeModel = new TodoNotificationTimeModel(minute2.abs() + TaurusManager.getApplication().getString(R.string.todo_min), "", 0);
        } else if (minute2.compareTo(BigDecimal.ZERO) == -1 && hour.abs().compareTo(BigDecimal.ONE) >= 0 && day.compareTo(BigDecimal.ZERO) == 0) {

            // Past by 1 to 24 hours; for example, -7530 s gives minute2 -125, hour -2 and 5
            // leftover minutes.
            BigDecimal hourLessMin = minute2.abs().subtract(hour.abs().multiply(sixty));

            timeModel = new TodoNotificationTimeModel(hour.abs() + TaurusManager.getApplication().getString(R.string.todo_hour) + hourLessMin + TaurusManager.getApplication().getString(R.string.todo_min), "", 0);
        } else {

            // A day or more away in either direction yields null.
            timeModel = null;
        }

        return timeModel;
    }
}
