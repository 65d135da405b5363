package taurus;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Gregorian dates to Chinese lunar dates, by the platform's Chinese calendar, and the lunar
 * festivals that fall on a lunar date.
 */
public class LunarConverter {

    /** The Chinese calendar's extended year of Gregorian year 0's lunar year. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private LunarConverter() {
    }

    /**
     * The lunar date of year-month-day (month 0-11, as Calendar.MONTH): {lunar year (the Gregorian
     * year in which it starts), lunar month 1-12, lunar day 1-30, 1 for a leap month else 0}.
     */
    public static long[] toLunar(int year, int month, int day) {
        Calendar gregorian = Calendar.getInstance();
        gregorian.clear();
        gregorian.set(year, month, day, 12, 0);
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(gregorian.getTimeInMillis());
        return new long[]{
                chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
                chinese.get(ChineseCalendar.MONTH) + 1,
                chinese.get(ChineseCalendar.DAY_OF_MONTH),
                chinese.get(ChineseCalendar.IS_LEAP_MONTH)
        };
    }

    /** Milliseconds at noon of the lunar date (ordinary, not leap, month), in the default zone. */
    static long toMillis(int lunarYear, int lunarMonth, int lunarDay) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, lunarMonth - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, lunarDay);
        chinese.set(ChineseCalendar.HOUR_OF_DAY, 12);
        return chinese.getTimeInMillis();
    }

    /** The Gregorian festival on month and day (1-based), or "" when there is none. */
    public static String getSolarFestival(int month, int day) {
        switch (month * 100 + day) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 501:
                return "劳动节";
            case 504:
                return "青年节";
            case 601:
                return "儿童节";
            case 801:
                return "建军节";
            case 910:
                return "教师节";
            case 1001:
                return "国庆节";
            case 1225:
                return "圣诞节";
            default:
                return "";
        }
    }

    /** The traditional festival on lunar month and day (1-based), or "" when there is none. */
    public static String getLunarFestival(int lunarMonth, int lunarDay) {
        switch (lunarMonth * 100 + lunarDay) {
            case 101:
                return "春节";
            case 115:
                return "元宵节";
            case 202:
                return "龙抬头";
            case 505:
                return "端午节";
            case 707:
                return "七夕";
            case 715:
                return "中元节";
            case 815:
                return "中秋节";
            case 909:
                return "重阳节";
            case 1208:
                return "腊八节";
            case 1223:
                return "小年";
            default:
                return "";
        }
    }
}
