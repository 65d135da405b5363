package taurus;

import java.util.Calendar;

/**
 * Chinese texts of lunar dates: day and month names, the year's zodiac animal and the sexagenary
 * (stem-branch) names of years and days.
 */
public class LunarFormatter {

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private LunarFormatter() {
    }

    /** The day's name, e.g. "初五" or "廿三"; the first day of a month shows the month, e.g. "五月". */
    public static String getDateLunar(int lunarMonth, int lunarDay) {
        if (lunarDay == 1) {
            return MONTHS[lunarMonth - 1] + "月";
        }
        if (lunarDay <= 10) {
            return "初" + DIGITS[lunarDay - 1];
        }
        if (lunarDay < 20) {
            return "十" + DIGITS[lunarDay - 11];
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay < 30) {
            return "廿" + DIGITS[lunarDay - 21];
        }
        return "三十";
    }

    /** The month's name, e.g. "五月", or "闰五月" when leap is 1. */
    public static String getMonthLunar(int lunarMonth, int leap) {
        return (leap == 1 ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
    }

    /** The year of the zodiac animal, e.g. "龙年" for lunar year 2024. */
    public static String getYearLunar(int lunarYear) {
        return ANIMALS[cycle(lunarYear - 4, 12)] + "年";
    }

    /** The year's stem-branch name, e.g. "甲辰" for lunar year 2024. */
    public static String getYearGanZhi(int lunarYear) {
        int index = cycle(lunarYear - 4, 60);
        return STEMS[index % 10] + BRANCHES[index % 12];
    }

    /**
     * The stem-branch name of the day of a lunar date (its ordinary month), counted from
     * 1949-10-01, a 甲子 day.
     */
    public static String getDateGanZhi(int lunarYear, int lunarMonth, int lunarDay) {
        Calendar reference = Calendar.getInstance();
        reference.clear();
        reference.set(1949, Calendar.OCTOBER, 1, 12, 0);
        long millis = LunarConverter.toMillis(lunarYear, lunarMonth, lunarDay);
        long days = Math.round((millis - reference.getTimeInMillis()) / (double) MILLIS_PER_DAY);
        int index = cycle(days, 60);
        return STEMS[index % 10] + BRANCHES[index % 12];
    }

    private static int cycle(long value, int length) {
        return (int) (((value % length) + length) % length);
    }
}
