/*
 * JSON model holding lists of working-day and holiday strings, mapped by fastjson field names.
 */
package taurus;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class WorkSchedule {
    @JSONField(name = "workingDays")
    private ArrayList<String> workingDays = new ArrayList<String>();
    @JSONField(name = "holidays")
    private ArrayList<String> holidays = new ArrayList<>();

    /**
     * Returns the list itself, not a copy; the list starts empty rather than null.
     */
    public List<String> getWorkingDays() {
        return workingDays;
    }

    public List<String> getHolidays() {
        return holidays;
    }
}
