package taurus;

/**
 * The lunar-calendar texts of one day, as MonthLoader and CalendarDataManager work them out.
 */
public class CalendarDayInfo {

    private final String dateLunar;
    private final String monthLunar;
    private final String yearLunar;
    private final String yearGanZhi;
    private final String solarTerm;
    private final String festivalLunar;
    private final String dateGanzhi;
    private final String otherFestival;

    public CalendarDayInfo(String dateLunar, String monthLunar, String yearLunar, String yearGanZhi,
                           String solarTerm, String festivalLunar, String dateGanzhi, String otherFestival) {
        this.dateLunar = dateLunar;
        this.monthLunar = monthLunar;
        this.yearLunar = yearLunar;
        this.yearGanZhi = yearGanZhi;
        this.solarTerm = solarTerm;
        this.festivalLunar = festivalLunar;
        this.dateGanzhi = dateGanzhi;
        this.otherFestival = otherFestival;
    }

    /** The lunar day's text, e.g. the fifth day of the lunar month. */
    public String getLunarText() {
        return dateLunar;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    /** The lunar festival on this day, if any. */
    public String getFestival() {
        return festivalLunar;
    }

    /** The Gregorian-calendar festival on this day, if any. */
    public String getOtherFestival() {
        return otherFestival;
    }
}
