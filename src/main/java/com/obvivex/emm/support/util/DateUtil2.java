/*
 * Time helpers built around the text form yyyy-MM-dd kk:mm:ss. They format milliseconds as that
 * text, parse it back, and measure milliseconds or whole days from now. They also check an
 * inclusive string range and find the next boundary of a fixed period. Parse failures are logged
 * and reported as -1 rather than thrown.
 */
package com.obvivex.emm.support.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil2 {
  private static final String TAG = "dgeb";

  /**
   * 解析"yyyy-MM-dd kk:mm:ss"格式的时间字符串为毫秒时间戳，失败返回-1
   */
  public static long parseDateTime(String strDate) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    long timeStamp = -1;
    try {
      timeStamp = sdf.parse(strDate).getTime();
    } catch (ParseException e) {
      Log.e(TAG, "exception:" + e);
    }
    return timeStamp;
  }

  /**
   * 获取从指定时间到现在的毫秒数
   */
  public static long millisSince(String startTime) {
    String currentTime = currentDateTime();
    return differenceMillis(currentTime, startTime);
  }

  public static long daysSince(String startTime) {
    String currentTime = currentDateTime();
    long diff = differenceMillis(currentTime, startTime);
    // Integer division truncates, so 47 hours gives 1 day, and a parse failure's -1 becomes 0.
    return diff / (1000 * 60 * 60 * 24);
  }

  private static long differenceMillis(String time1, String time2) {
    long timeStamp1 = parseDateTime(time1);
    long timeStamp2 = parseDateTime(time2);
    // If either parse fails, the result is -1 rather than a partial difference.
    if (timeStamp1 == -1 || timeStamp2 == -1) {
      return -1;
    }
    return timeStamp1 - timeStamp2;
  }

  public static String currentDateTime() {
    return formatDateTime(new Date().getTime());
  }

  public static String formatCompactTime(final long milliSeconds) {
    CharSequence df = DateFormat.format("yyyyMMddkkmmss", milliSeconds);
    return df.toString();
  }

  public static long parseTime(final String time, String format) {
    long timeStamp = -1;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      timeStamp = sdf.parse(time).getTime();
    } catch (ParseException e) {
      Log.e(TAG, "exception:" + e);
    }
    return timeStamp;
  }

  public static String formatDateTime(long timeStamp) {
    CharSequence df = DateFormat.format("yyyy-MM-dd kk:mm:ss", timeStamp);
    return df.toString();
  }

  public static boolean isInRange(String validTime, String effectTime, String expiredTime) {
    boolean isInRange = false;
    if (validTime == null) {
      return false;
    }

    Log.d("Timer", "ValidTime:" + validTime + " , " + effectTime + " , " + expiredTime);
    Log.d("Timer", "ValidTime:" + (validTime.compareTo(effectTime) >= 0) + " , " + (validTime
        .compareTo(expiredTime) <= 0));

    // String comparison is lexical, so it matches time order only when all three use the same
    // zero-padded layout; both bounds are inclusive.
    if (validTime.compareTo(effectTime) >= 0 && validTime.compareTo(expiredTime) <= 0) {
      isInRange = true;
    }

    return isInRange;
  }

  /**
   * 计算周期任务的下次执行时间
   *
   * @param strDate 周期任务的开始时间
   * @param mills   定时周期
   * @return 下次执行任务的时间
   */
  public static long nextAlignedTime(String strDate, long mills) {

    long nextAlignTime;
    long startTime = parseDateTime(strDate);
    long currentTime = new Date().getTime();
    // Example: start 10:00:00, period one hour, now 12:20. Elapsed time is 140 min, the remainder
    // is 20, so 40 min are added, giving 13:00. On an exact boundary the remainder is 0 and a full
    // period is added. For a start in the future, Java's negative remainder lands on the start
    // itself: start 14:00 at 12:20 adds 100 min.
    long nextAlignDiff = mills - (currentTime - startTime) % mills;
    // 以当前时间为基准加上距下一个周期点的间隔即为下次对齐时间
    nextAlignTime = currentTime + nextAlignDiff;
    Log.d("Timer", "start time:" + formatDateTime(nextAlignTime));

    return nextAlignTime;
  }

  /**
   * 获取今天日期字符串
   */
  public static final String todayDate() {
    CharSequence df = DateFormat.format("yyyy-MM-dd", new Date());
    return df.toString();
  }

  /**
   * 将从0开始的星期序号转换为Calendar的星期常量，无效时返回-1
   */
  public static final int toCalendarDay(int day) {
    // Input 0..6 counts from Sunday, while Calendar numbers Sunday 1 to Saturday 7, so each valid
    // input maps to itself plus one.
    if (day == 1) {
      return 2;
    } else if (day == 2) {
      return 3;
    } else if (day == 3) {
      return 4;
    } else if (day == 4) {
      return 5;
    } else if (day == 5) {
      return 6;
    } else if (day == 6) {
      return 7;
    } else if (day == 0) {
      return 1;
    } else {
      return -1;
    }
  }

  public static final int NONE = 0;
}
