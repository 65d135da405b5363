/*
 * Maps between the repeat choices shown to the user and the repeat rule object used by the ding
 * code. fromValue turns a numeric code into a choice, genRepeatRemindInfo builds a
 * CycleRemindRuleObject from a choice, and convertToFrequency reads one back. A choice such as
 * EVERY_TWO_WEEK survives this round trip as interval 2 with the weekly frequency string.
 */
package com.alibaba.android.calendar.base.interfaces;

import com.alibaba.android.ding.base.objects.CycleRemindRuleObject;
import com.alibaba.android.ding.base.objects.RepeatFrequencyEnum;

import taurus.R;

public enum RepeatFrequency {
    NO_REPEAT(R.string.dt_calendar_event_repeat_none),
    EVERY_DAY(R.string.dt_calendar_event_repeat_every_day),
    EVERY_WEEK(R.string.dt_calendar_event_repeat_every_week),
    EVERY_TWO_WEEK(R.string.dt_calendar_event_repeat_every_two_week),
    EVERY_MONTH(R.string.dt_calendar_event_repeat_every_month),
    EVERY_YEAR(R.string.dt_calendar_event_repeat_every_year),
    UNKNOWN(R.string.ding_abstract_unknown_message);

    /**
     * String resource ID for this choice's label.
     */
    private final int textResId;
    RepeatFrequency(int textResId) {
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }

    /**
     * 将重复频率值转换为枚举，未知值返回NO_REPEAT
     */
    public static RepeatFrequency fromValue(int value) {
        // Codes 1 to 5 map in declaration order. Any other code, including 0, gives NO_REPEAT, so
        // UNKNOWN is never produced here.
        switch (value) {
            case 1:
                return EVERY_DAY;
            case 2:
                return EVERY_WEEK;
            case 3:
                return EVERY_TWO_WEEK;
            case 4:
                return EVERY_MONTH;
            case 5:
                return EVERY_YEAR;
            default:
                return NO_REPEAT;
        }
    }

    /**
     * 根据周期枚举拼装具体参数
     */
    public static CycleRemindRuleObject genRepeatRemindInfo(RepeatFrequency frequency, CycleRemindRuleObject sourceRemindInfo) {
        // A null choice yields null instead of a rule.
        if (frequency == null) {
            return null;
        }
        if (frequency == UNKNOWN) { // 未知类型直接返回来源信息，不做解析
            return sourceRemindInfo;
        }
        // Every built rule has no end date and no count, so it repeats without limit; only
        // interval and freq differ between choices.
        CycleRemindRuleObject remindInfo = new CycleRemindRuleObject();
        remindInfo.hasUntil = false;
        remindInfo.hasCount = false;
        if (frequency == EVERY_DAY) {
            remindInfo.interval = 1;
            remindInfo.freq = RepeatFrequencyEnum.DAILY.getTipsString();
        } else if (frequency == EVERY_WEEK) {
            remindInfo.interval = 1;
            remindInfo.freq = RepeatFrequencyEnum.WEEKLY.getTipsString();
        } else if (frequency == EVERY_TWO_WEEK) {
            remindInfo.interval = 2;
            remindInfo.freq = RepeatFrequencyEnum.WEEKLY.getTipsString();
        } else if (frequency == EVERY_MONTH) {
            remindInfo.interval = 1;
            remindInfo.freq = RepeatFrequencyEnum.MONTHLY.getTipsString();
        } else if (frequency == EVERY_YEAR) {
            remindInfo.interval = 1;
            remindInfo.freq = RepeatFrequencyEnum.YEARLY.getTipsString();
        } else {
            // Only NO_REPEAT reaches this branch. "No repetition" is therefore a null rule, which
            // convertToFrequency maps back to NO_REPEAT.
            remindInfo = null;
        }
        return remindInfo;
    }

    /**
     * 将周期重复提醒对象转化成重复周期枚举对象
     */
    public static RepeatFrequency convertToFrequency(CycleRemindRuleObject remindRuleObject) {
        if (remindRuleObject == null) {
            return NO_REPEAT;
        }
        // Matches on interval first, then on the freq string. The constant's string is the
        // receiver of equals, so a null freq just fails to match. hasUntil and hasCount are not
        // consulted, so a rule with an end date still maps to its plain choice.
        if (remindRuleObject.interval == 1) {
            if (RepeatFrequencyEnum.DAILY.getTipsString().equals(remindRuleObject.freq)) {
                return EVERY_DAY;
            } else if (RepeatFrequencyEnum.WEEKLY.getTipsString().equals(remindRuleObject.freq)) {
                return EVERY_WEEK;
            } else if (RepeatFrequencyEnum.MONTHLY.getTipsString().equals(remindRuleObject.freq)) {
                return EVERY_MONTH;
            } else if (RepeatFrequencyEnum.YEARLY.getTipsString().equals(remindRuleObject.freq)) {
                return EVERY_YEAR;
            }
        } else if (remindRuleObject.interval == 2) {
            if (RepeatFrequencyEnum.WEEKLY.getTipsString().equals(remindRuleObject.freq)) {
                return EVERY_TWO_WEEK;
            }
        }

        // Anything else, such as interval 3 or a daily rule with interval 2, becomes UNKNOWN,
        // which genRepeatRemindInfo passes through unchanged.
        return UNKNOWN;
    }
}
