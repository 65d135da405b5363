/*
 * Evaluates time and geographic fence rules against a server-corrected clock and the last stored
 * device location, and acts on the results. updateServerTime stores a clock difference in
 * LocationFenceInfo, and getTimeOffset turns it into a correction that is added to the local time
 * before each weekday, time-of-day and date comparison. Geographic checks parse fence JSON and
 * compare LocationUtil.calcDistance with each radius converted to metres. uploadFenceEvent reports
 * an entry or exit through ActionDispatcher. startPrompt and stopPrompt drive PromptService by
 * setting its static promptMode before each startService call, and stopPrompt first counts the
 * stored policies that ask for prompts.
 */
package com.obvivex.emmsdk.core.fence;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.DeviceResModel;
import com.obvivex.emmsdk.base.model.fence.FenceEvent;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.model.fence.GeoFenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.TimeFenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.TimeFenceUnitModel;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.util.LocationUtil;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.core.fence.processor.FenceDispatcher;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.service.PromptService;
import com.obvivex.emmsdk.service.EmmAlarmManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All methods are static, and the state they share lives outside the class. LocationFenceInfo
 * holds the last location, the detection interval and the clock offset, and
 * PromptService.promptMode carries the prompt command.
 */
public class FenceUtils {
	
	private static final String TAG= "dgee";
	
	// 得到当前经纬度
	public static final double[] getCurrentLocation()
    {
        // Returns {latitude, longitude} in that order, so index 0 is latitude. isInGeoFence takes
        // longitude first, so callers must swap the two when passing them on. Both values stay 0
        // when either stored string is empty.
        double[] location = new double[2];
        String latitude = LocationFenceInfo.getLatitude();
        String longitude = LocationFenceInfo.getLongitude();
        double cur_latitude = 0;
        double cur_longitude = 0;
        if (!TextUtils.isEmpty(latitude)&& !TextUtils.isEmpty(longitude))
        {
            try
            {
                // Parses with LocationUtil's DecimalFormat. If latitude parses and longitude then
                // fails, the result keeps the parsed latitude and a longitude of 0.
                cur_latitude = LocationUtil.getDecimalFormat().parse(latitude).doubleValue();
                cur_longitude = LocationUtil.getDecimalFormat().parse(longitude).doubleValue();
            }
            catch (Exception e)
            {
                NsLog.e(TAG, "exception:" + e);
                NsLog.d(TAG, "转换日期错误");
                NsLog.e(TAG, e);
            }
        }
        else
        {
            NsLog.d(TAG, "没有地理位置信息");
        }
        location[0] = cur_latitude;
        location[1] = cur_longitude;
        
        return location;
    }
    
    /**
     * Negates the stored local-minus-server difference, giving server minus local in milliseconds,
     * so adding the result to the local clock gives server time. Example: updateServerTime stored
     * "5000" because the device ran 5 s ahead, so this returns -5000. With nothing stored it
     * returns 0. A non-numeric stored value makes Long.valueOf throw NumberFormatException, which
     * each caller must catch.
     */
    public static long getTimeOffset()
    {
        String timeInterval = LocationFenceInfo.getFenceTimeInterval();
        long interval = 0;
        if (!TextUtils.isEmpty(timeInterval))
        {
            interval = interval - Long.valueOf(timeInterval);
        }
        return interval;
    }
    
    /**
     * 获取校正后的时间点
     * 
     * @param context
     *            上下文
     * @param time
     *            时间点，格式如19:00
     * @return 返回今天该时间点对应的时间
     */
    public static Date getTimeByNow(Context context, String time)
    {
        // Returns now, shifted by the server offset, with only hour and minute replaced, so
        // seconds and milliseconds keep their current values. An empty time or any parse error
        // instead yields the unshifted current moment.
        try
        {
            if (TextUtils.isEmpty(time))
            {
                return new Date();
            }
            
            String[] times = time.split(":");
            int hour = 0;
            int minute = 0;
            // Input without a colon leaves hour and minute at 0, which gives midnight of the
            // corrected day. With "19:00" the parts give hour 19 and minute 0.
            if (times != null && times.length >= 2)
            {
                String tHour = times[0];
                String tMinute = times[1];
                
                hour =  "00".equals(tHour) ? 0 : Integer.parseInt(tHour);
                minute =  "00".equals(tMinute) ? 0 : Integer.parseInt(tMinute);
            }
            
            Calendar calendar = Calendar.getInstance();
            // The day comes from the server-corrected clock, so near midnight it can differ from
            // the device's own date.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + FenceUtils.getTimeOffset());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            return calendar.getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            NsLog.e(TAG, "getTimeByNow error："+e.toString());
        }
        return new Date();
    }
    
    /**
     * 判断当前时间是否在指定的时间区间内
     * 
     * @param context
     * @param jsonStr
     *            时间围栏规则
     */
    public static boolean isInTimeFence(Context context,String jsonStr){

        NsLog.d(TAG, "time fence rule:"+jsonStr);
       
           try
            {
        	// Empty rule text, a JSON or number parse failure, a null unit list or any other
        	// exception all end in false.
        	if(TextUtils.isEmpty(jsonStr)){
        		   return false;
        	   }
            
            // The rule applies only when today's server-corrected date passes DateUtil2.isInRange
            // against effectiveDate and expiredDate. After that, the first matching unit decides
            // and returns true.
            TimeFenceInfoModel timeFenceInfo = GsonUtil.fromJson2(jsonStr,TimeFenceInfoModel.class);
            // 获取当前日期得到 年月日
            long time = new Date().getTime() + FenceUtils.getTimeOffset();
            String currentDate = DateFormat.format("yyyy-MM-dd", time).toString();
            String effectiveDate = timeFenceInfo.effectiveDate;
            String expiredDate = timeFenceInfo.expiredDate;
            boolean valid = DateUtil2.isInRange(currentDate, effectiveDate, expiredDate);
            if (valid){
            List<TimeFenceUnitModel> unit = timeFenceInfo.unit;
            for (TimeFenceUnitModel timeFenceUnitModel : unit)
            {
                // type is parsed as an integer. Types 1, 2 and 3 are checked the same way, as a
                // set of weekdays with a daily window. Type 4 is a single calendar date with a
                // window, and any other value is skipped.
                int type = Integer.parseInt(timeFenceUnitModel.type);
                Calendar curCal = Calendar.getInstance();
                long curTime = curCal.getTimeInMillis();
                curCal.setTimeInMillis(curTime + FenceUtils.getTimeOffset());
                NsLog.i(TAG, "CC===" + curCal.getTime());
                if (type == 1)
                {
                    Calendar startCal = Calendar.getInstance();
                    startCal
                            .setTime(FenceUtils.getTimeByNow(context, timeFenceUnitModel.startTime));
                    Calendar endCal = Calendar.getInstance();
                    endCal
                            .setTime(FenceUtils.getTimeByNow(context, timeFenceUnitModel.endTime));
                    
                    // day holds comma-separated weekday numbers, which DateUtil2.toCalendarDay
                    // maps to Calendar.DAY_OF_WEEK values. A non-numeric entry throws, and the
                    // whole check then ends as false.
                    String[] days = timeFenceUnitModel.day.split(",");
                    List<Integer> daysList = new ArrayList<Integer>();
                    for (String day : days)
                    {
                        int dayOfweek = Integer.valueOf(day);
                        // 转换为Calendar的星期值
                        daysList.add(DateUtil2.toCalendarDay(dayOfweek));
                    }
                    // 判断今天是否为规则中的星期
                    if (daysList.contains(curCal.get(Calendar.DAY_OF_WEEK)))
                    {
                        // Both bounds are exclusive and both fall on the same day, so a window
                        // whose end is earlier than its start never matches. Example: start 09:00,
                        // end 18:00 and a current time of 12:30 on a listed weekday give true.
                        if ((startCal.compareTo(curCal) < 0) && (curCal.compareTo(endCal) < 0))
                        {
                            return  true;
                        }
                    }
                }
                else if(type==3){
                // 获取当前生效时间
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.startTime));
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.endTime));
                String[] days = timeFenceUnitModel.day.split(",");
                List<Integer> daysList = new ArrayList<Integer>();
                for (String day : days){
                    int dayOfweek = Integer.valueOf(day);
                    // 转换为Calendar的星期值
                     daysList.add(DateUtil2.toCalendarDay(dayOfweek));
                     }
                
                // 判断今天是否为规则中的星期
                if (daysList.contains(curCal.get(Calendar.DAY_OF_WEEK)))
                {
                    if ((startCal.compareTo(curCal) < 0) && (curCal.compareTo(endCal) < 0))
                    {
                        return true;
                    }
                }
                
                }

                else if (type == 2)
                {
                    // 获取当前生效时间
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.startTime));
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.endTime));

                    String[] days = timeFenceUnitModel.day.split(",");
                    List<Integer> daysList = new ArrayList<Integer>();
                    for (String day : days)
                    {
                        int dayOfweek = Integer.valueOf(day);
                        // 转换为Calendar的星期值
                        daysList.add(DateUtil2.toCalendarDay(dayOfweek));
                    }

                    // 判断今天是否为规则中的星期
                    if (daysList.contains(curCal.get(Calendar.DAY_OF_WEEK)))
                    {
                        if ((startCal.compareTo(curCal) < 0) && (curCal.compareTo(endCal) < 0))
                        {
                            return true;
                        }
                    }
                }

                // 指定日期
                else if (type == 4)
                {
                    Calendar startCal = Calendar.getInstance();
                    // Here day is a yyyy-MM-dd date parsed by parseDateTime, which applies no
                    // server offset, while curCal does include the offset.
                    startCal.setTime(FenceUtils.parseDateTime(timeFenceUnitModel.day,timeFenceUnitModel.startTime));
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(FenceUtils.parseDateTime(timeFenceUnitModel.day,timeFenceUnitModel.endTime));
                    if ((curCal.compareTo(startCal) > 0) && (curCal.compareTo(endCal) < 0))
                    {
                        return true;

                    }
                }
            }
           
        }
        
            }
            catch (Exception ex)
            {
                NsLog.e(TAG, "exception:" + ex);
            
        }
           return  false;
        
    }

    public static FenceInfoModel getActiveFenceInfo(Context context,String newFlowNum)
    {
        // Scans the policy rule provider newest first, by descending _id. When newFlowNum is
        // given, rows whose FLOW_NUM equals it are skipped. Returns the first active policy whose
        // deviceRestriction.allowLockScreen is "1". Returns null when no policy qualifies, when
        // the query gives no cursor, or when any row throws, because the exception ends the scan.
        FenceInfoModel fenceInfo = null;
        
        ContentResolver cr = context.getContentResolver();
        
        Cursor cursor = null;
        
        try
        {
            String selection = null;
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(newFlowNum))
            {
                selection = "FLOW_NUM!=?";
                selectionArgs = new String[] { newFlowNum };
            }
            
            cursor = cr.query(ProviderUris.policyRuleUri, new String[] { "_id", "TIME_RULE", "LOC_RULE", "MIX_RULE", "DATA", "ACTIVED" }, selection,
                    selectionArgs, "_id DESC");

            if (null != cursor)
            {
                while (cursor.moveToNext())
                {
                    // ACTIVED is stored as an integer, and only the value 1 counts as active.
                    boolean actived = cursor.getInt(cursor.getColumnIndex("ACTIVED")) == 1;
                    if (actived)
                    {
                        String data = cursor.getString(cursor.getColumnIndex("DATA"));
                        
                        String geoFence = null;
                        String timeFence = null;
                        String mixFence = null;
                        
                        // Policy JSON may be wrapped in a body element. Geo and time policies are
                        // read from body when it is present, but mixFencePolicy is read from the
                        // outer DATA in both branches.
                        String body = PushJsonUtil.getStringByTag(data, "body");
                        if (TextUtils.isEmpty(body))
                        {
                            geoFence = PushJsonUtil.getStringByTag(data, "geoFencePolicy");
                            timeFence = PushJsonUtil.getStringByTag(data, "timeFencePolicy");
                            mixFence = PushJsonUtil.getStringByTag(data, "mixFencePolicy");
                        }
                        else
                        {
                            geoFence = PushJsonUtil.getStringByTag(body, "geoFencePolicy");
                            timeFence = PushJsonUtil.getStringByTag(body, "timeFencePolicy");
                            mixFence = PushJsonUtil.getStringByTag(data, "mixFencePolicy");
                        }
                        
                        String fenceInfoJson = null;
                        
                        // Only one fence kind is used per row, with priority geo, then time, then
                        // mix. When all three are empty, null is passed to GsonUtil.fromJson2.
                        if (!TextUtils.isEmpty(geoFence))
                        {
                            fenceInfoJson = geoFence;
                        }
                        else if (!TextUtils.isEmpty(timeFence))
                        {
                            fenceInfoJson = timeFence;
                        }
                        else if (!TextUtils.isEmpty(mixFence))
                        {
                            fenceInfoJson = mixFence;
                        }
                        
                        fenceInfo = GsonUtil.fromJson2(fenceInfoJson, FenceInfoModel.class);
                        
                        DeviceResModel resModel = fenceInfo.deviceRestriction;
                        
                        if (resModel != null)
                        {
                            String allowLockScreen = resModel.allowLockScreen;
                            if (!TextUtils.isEmpty(allowLockScreen) && "1".equals(allowLockScreen))
                            {
                                return fenceInfo;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            NsLog.e(TAG, "exception:" + e);
        }
        finally{
            // The cursor is closed on every path, including the early return from inside the loop.
            if (cursor != null)
            {
                cursor.close();
            }
        }
            
        return null;
    }
    
    /**
     * Combines a yyyy-MM-dd date with an "HH:mm" time in the default time zone. Seconds and
     * milliseconds are 0 because they come from the parsed date. An empty time, or one without a
     * colon, gives midnight of that date. A malformed date throws ParseException and a non-numeric
     * hour or minute throws NumberFormatException, both to the caller.
     */
    public static Date parseDateTime(String dateTime, String time) throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat df = new SimpleDateFormat("kk:mm", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(dateTime));
        if (TextUtils.isEmpty(time))
        {
            return calendar.getTime();
        }
        
        String[] times = time.split(":");
        int hour = 0;
        int minute = 0;
        if (times != null && times.length >= 2)
        {
            String tHour = times[0];
            String tMinute = times[1];
            
            hour =  "00".equals(tHour) ? 0 : Integer.parseInt(tHour);
            minute =  "00".equals(tMinute) ? 0 : Integer.parseInt(tMinute);
        }
        
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        long millis = calendar.getTimeInMillis();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }
    
    /**
     * 判断当前经纬度是否在指定的地理围栏内
     * 
     * @param fenceInfo
     *            地理围栏
     * @param longitude
     *            当前经度
     * @param latitude
     *            当前纬度
     */
    public static boolean isInGeoFence(GeoFenceInfoModel fenceInfo, double longitude, double latitude)
    {
        if (null == fenceInfo)
            return false;
        
        // radius, longitude and latitude arrive as strings. A null or non-numeric value makes
        // Double.parseDouble throw out of this method, and isInAnyGeoFence and uploadFenceEvent
        // catch it.
        double radius = Double.parseDouble(fenceInfo.radius);
        double pushLongitude = Double.parseDouble(fenceInfo.longitude);
        double pushlatitude = Double.parseDouble(fenceInfo.latitude);
        String unit = fenceInfo.unit;
        
        // 地理距离 单位m
        double geoDistance = LocationUtil.calcDistance(longitude, latitude, pushLongitude, pushlatitude);
        
        // 是否是在该区域内 当前经纬度到点距离小于已设置的区域半径
        double differDistance = 0;
        // Only "km" and "mile" convert the radius to metres, and an empty or any other unit leaves
        // the threshold at 0. Example: radius "2" with "km" gives 2000 m, so a point 1500 m away
        // is inside. Radius "1" with "mile" gives 1609 m, so a point 1700 m away is outside.
        if (!TextUtils.isEmpty(unit))
        {
            if ("km".equals(unit))// 千米 转换米计算
                differDistance = Double.parseDouble(radius + "") * 1000.0;
            else if ("mile".equals(unit))// 英里 转换米计算
                differDistance = Double.parseDouble(radius + "") * 1609.0;
        }
        
        boolean bResult = false;
        
        NsLog.d(TAG, "与规则中点的距离差为：" + geoDistance + "m,push radius:" + radius + ",push longtitude:" + pushLongitude + ",push latitude:"
                + pushlatitude + ",cur longtitude:" + longitude + ",cur latitude:" + latitude);
        // The comparison is strict, so a point exactly on the boundary counts as outside.
        if (geoDistance < differDistance)
        {
            bResult = true;
        }
        
        return bResult;
    }

    
    
    /**
     * 判断当前经纬度是否在一个或多个圈地区域内
     * 
     * @param fenceInfo
     *            地理围栏条件 供解析的json数组字符串
     * @param longitude
     *            当前经度
     * @param latitude
     *            当前维度
     */
    public static boolean isInAnyGeoFence(String fenceInfo, double longitude, double latitude)
    {
        try
        {

            if (TextUtils.isEmpty(fenceInfo))
                return false;
            
            // fenceInfo must be a JSON array of fence objects, and true is returned at the first
            // fence that contains the point. An exception while parsing the array or any fence
            // ends the check as false, even if a later fence would match.
            List<GeoFenceInfoModel> fenceList = GsonUtil.jsonToList(fenceInfo,GeoFenceInfoModel[].class);
            if ((fenceList != null) && (fenceList.size() > 0))
            {
                for (GeoFenceInfoModel geoPoint : fenceList)
                {
                    if (FenceUtils.isInGeoFence(geoPoint, longitude, latitude))
                    {
                        return true;
                    }
                }
            }
            
        }
        catch (Exception ex)
        {
            NsLog.e(TAG, "exception:" + ex);
        }
        
        return false;
        
    }
    
    /**
     * 根据当前时间，查找对应的时间节点
     * 
     * @param context
     * @param timeFenceInfo
     * @return 若找到，返回非null 否则为null
     */
    private static TimeFenceUnitModel getMatchingTimeUnit(Context context, TimeFenceInfoModel timeFenceInfo)
    {
        // Applies the same date-range and per-type rules as isInTimeFence, but returns the first
        // matching unit instead of true. Only ParseException is caught here. A
        // NumberFormatException from the offset, type or weekday parsing, or a
        // NullPointerException from a null unit list or null timeFenceInfo, propagates to the
        // caller.
        try
        {
            long time = new Date().getTime() + FenceUtils.getTimeOffset();
            String currentDate = DateFormat.format("yyyy-MM-dd", time).toString();
            String effectiveDate = timeFenceInfo.effectiveDate;
            String expiredDate = timeFenceInfo.expiredDate;
            boolean valid = DateUtil2.isInRange(currentDate, effectiveDate, expiredDate);
            if (valid)
            {
                List<TimeFenceUnitModel> unit = timeFenceInfo.unit;
                for (TimeFenceUnitModel timeFenceUnitModel : unit)
                {
                    int type = Integer.parseInt(timeFenceUnitModel.type);
                    Calendar curCal = Calendar.getInstance();
                    long curTime = curCal.getTimeInMillis();
                    curCal.setTimeInMillis(curTime + FenceUtils.getTimeOffset());
                    NsLog.i(TAG, "CC===" + curCal.getTime());
                    if (type == 1)
                    {
                        Calendar startCal = Calendar.getInstance();
                        startCal
                                .setTime(FenceUtils.getTimeByNow(context, timeFenceUnitModel.startTime));
                        Calendar endCal = Calendar.getInstance();
                        endCal
                                .setTime(FenceUtils.getTimeByNow(context, timeFenceUnitModel.endTime));
                        
                        String[] days = timeFenceUnitModel.day.split(",");
                        List<Integer> daysList = new ArrayList<Integer>();
                        for (String day : days)
                        {
                            int dayOfweek = Integer.valueOf(day);
                            // 转换为Calendar的星期值
                            daysList.add(DateUtil2.toCalendarDay(dayOfweek));
                        }
                        // 判断今天是否为规则中的星期
                        if (daysList.contains(curCal.get(Calendar.DAY_OF_WEEK)))
                        {
                            if ((startCal.compareTo(curCal) < 0) && (curCal.compareTo(endCal) < 0))
                            {
                                return timeFenceUnitModel;
                            }
                        }
                    }
                    else if(type==3){
                    // 获取当前生效时间
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.startTime));
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.endTime));
                    String[] days = timeFenceUnitModel.day.split(",");
                    List<Integer> daysList = new ArrayList<Integer>();
                    for (String day : days){
                        int dayOfweek = Integer.valueOf(day);
                        // 转换为Calendar的星期值
                         daysList.add(DateUtil2.toCalendarDay(dayOfweek));
                         }
                    
                    // 判断今天是否为规则中的星期
                    if (daysList.contains(curCal.get(Calendar.DAY_OF_WEEK)))
                    {
                        if ((startCal.compareTo(curCal) < 0) && (curCal.compareTo(endCal) < 0))
                        {
                            return timeFenceUnitModel;
                        }
                    }
                    
                    }

                    else if (type == 2)
                    {
                        // 获取当前生效时间
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.startTime));
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTime(FenceUtils.getTimeByNow(context,timeFenceUnitModel.endTime));

                        String[] days = timeFenceUnitModel.day.split(",");
                        List<Integer> daysList = new ArrayList<Integer>();
                        for (String day : days)
                        {
                            int dayOfweek = Integer.valueOf(day);
                            // 转换为Calendar的星期值
                            daysList.add(DateUtil2.toCalendarDay(dayOfweek));
                        }

                        // 判断今天是否为规则中的星期
                        if (daysList.contains(curCal.get(Calendar.DAY_OF_WEEK)))
                        {
                            if ((startCal.compareTo(curCal) < 0) && (curCal.compareTo(endCal) < 0))
                            {
                                return timeFenceUnitModel;
                            }
                        }
                    }

                    // 指定日期
                    else if (type == 4)
                    {
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTime(FenceUtils.parseDateTime(timeFenceUnitModel.day,timeFenceUnitModel.startTime));
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTime(FenceUtils.parseDateTime(timeFenceUnitModel.day,timeFenceUnitModel.endTime));
                        if ((curCal.compareTo(startCal) > 0) && (curCal.compareTo(endCal) < 0))
                        {
                            return timeFenceUnitModel;
                        }
                    }
                }
            }
        }
        catch (ParseException ex)
        {
            NsLog.e(TAG, "exception:" + ex);
        }
        return null;
    }
    
    /**
     * 上报进出围栏事件
     * 
     * @param context
     * @param fenceType
     *            围栏类型
     * @param eventType
     *            事件类型
     * @param fenceInfo
     *            当前的围栏条件
     */
    public static void uploadFenceEvent(Context context, String fenceType, String eventType, FenceInfoModel fenceInfo)
    {
        try
        {
            // Builds one FenceEvent, wraps it in a one-element list serialized to JSON under the
            // key InOutFenceEvent, and passes it to ActionDispatcher with action 3017. Any
            // exception is logged and nothing is sent. This includes a null fenceInfo and anything
            // thrown by getMatchingTimeUnit or isInGeoFence.
            RequestParams params = new RequestParams();
            FenceEvent event = new FenceEvent();
            
            event.policyId = fenceInfo.policyId;
            event.fenceType = fenceType;
            event.eventType = eventType;
            
            TimeFenceInfoModel tfInfoModel = fenceInfo.timeFence;
            List<GeoFenceInfoModel> gfInfoModelList = fenceInfo.geoFence;
            
            if (tfInfoModel != null)
            {
                event.effectiveDate = tfInfoModel.effectiveDate;
                event.expiredDate = tfInfoModel.expiredDate;
                
                // Time details come from whichever unit matches now. If no unit matches, only the
                // effective and expired dates are reported.
                TimeFenceUnitModel timeFenceUnitModel = getMatchingTimeUnit(context, tfInfoModel);
                
                if (null != timeFenceUnitModel)
                {
                    event.startTime = timeFenceUnitModel.startTime;
                    event.endTime = timeFenceUnitModel.endTime;
                    
                    event.day = timeFenceUnitModel.day;
                    event.type = timeFenceUnitModel.type;
                }
            }
            
            if (gfInfoModelList != null)
            {

                // location is {latitude, longitude}, so the indices are read in that order and
                // then passed to isInGeoFence with longitude first.
                double[] location = FenceUtils.getCurrentLocation();
                
                double latitude = location[0];
                double longitude = location[1];

                for (GeoFenceInfoModel gfInfo : gfInfoModelList)
                {
                    // A null entry stops the scan, so fences after it are never checked.
                    if (gfInfo == null)
                        break;
                    
                    boolean bResult = FenceUtils.isInGeoFence(gfInfo, longitude, latitude);//这里要判断是否在某一处地理位置范围内
                    // The event gets the centre, radius and unit of the first fence containing the
                    // current position. If none contains it, those fields stay unset.
                    if (bResult)//只记录进入围栏的第一个经纬度的位置信息
                    {
                        event.longitude = gfInfo.longitude;
                        event.latitude = gfInfo.latitude;
                        event.distance = gfInfo.radius;
                        event.unit = gfInfo.unit;
                        break;
                    }
                }
                // isGeoFenceType is set to "0" whenever a geo list is present, whether or not any
                // fence matched.
                event.isGeoFenceType="0";

            }
            
            event.occurTime = DateUtil2.currentDateTime();
            
            List<FenceEvent> eventList = new ArrayList<FenceEvent>();
            eventList.add(event);
            
            String data = GsonUtil.toJson(eventList);
            params.values.put("InOutFenceEvent", data);
            ActionDispatcher.dispatch(context, new NextActionInfo(3017), params, null);
        }
        catch (Exception e)
        {
            NsLog.d(TAG, "UploadGeoFenceInOutEvent exception:" + e);
        }
    }
    
    /**
     * 开启定时检测定时器
     * 
     * @param context
     * @param fenceInterval
     */
    public static void startFenceDetect(Context context, int fenceInterval)
    {
        // Non-positive intervals are ignored. When the new interval differs from the stored one,
        // it is saved, the geo_fence_detect timer is started with argument 2, and the interval is
        // sent to the sandbox with code 4. An unchanged interval does nothing, so repeated calls
        // do not restart the timer.
        NsLog.d(TAG,"fence interval:"+fenceInterval);
        if(fenceInterval <= 0)
            return;
        
        int old_fence_interval = LocationFenceInfo.getFenceInterval();
        if (old_fence_interval < 0 || old_fence_interval != fenceInterval)
        {
            NsLog.d(TAG, "启动围栏检测定时器" + fenceInterval);
            LocationFenceInfo.setFenceInterval(fenceInterval);

            if(old_fence_interval != fenceInterval)
                EmmAlarmManager.getInstance().startTimer(context, "geo_fence_detect", 2);
            
            FenceSandboxHelper.sendToSandbox(context, String.valueOf(fenceInterval), 4);
        }
    }
    
    /**
     * 更新服务器端时间
     * 
     * @param serverTime
     */
    public static void updateServerTime(String serverTime)
    {
        // Stores local minus server milliseconds as a string for getTimeOffset to negate. Example:
        // the server time parses to T and the local clock reads T + 3000, so "3000" is stored and
        // later checks subtract 3 s from the local clock. An empty value keeps the previous
        // offset.
        NsLog.d(TAG,"fence serverTime:"+serverTime);
        if (!TextUtils.isEmpty(serverTime))
        {
            long server_time = DateUtil2.parseDateTime(serverTime);
            long local_time = System.currentTimeMillis();
            String offset = String.valueOf(local_time - server_time);
            LocationFenceInfo.setFenceTimeInterval(offset);
        }
    }
	
    /** 
     * 分析地理围栏和混合围栏策略
     */
    public static void analysisGeoAndMixFencePolicy(Context context,String newFlowNum)
    {
        // newFlowNum selects the scope. "fence_geo_all" rechecks every geo fence and
        // "fence_mix_all" every mix fence, and each then sends code 6 to the sandbox. Any other
        // non-empty value rechecks only the geo and mix fences of that flow number, without the
        // sandbox message. Null and empty strings do nothing.
        NsLog.d(TAG, "======analysisGeoAndMixFencePolicy======" + newFlowNum);
        if (newFlowNum == null)
            return;
        
        if (newFlowNum.equals("fence_geo_all"))
        {
            new FenceDispatcher(context).checkGeoFence();
            
            FenceSandboxHelper.sendToSandbox(context, null, 6);
        }
        else if (newFlowNum.equals("fence_mix_all"))
        {
            new FenceDispatcher(context).checkMixFence();
            
            FenceSandboxHelper.sendToSandbox(context, null, 6);
        }
        else if (newFlowNum.length() != 0)
        {
            FenceDispatcher dispatcher = new FenceDispatcher(context);
            dispatcher.checkGeoFenceByFlowNum(newFlowNum);
            
            dispatcher.checkMixFenceByFlowNum(newFlowNum);
        }
    }
    
    /**
     * Starts PromptService at most once, with a mode chosen by which prompts the policy's
     * deviceRestriction carries. With no deviceRestriction, or neither prompt set, nothing is
     * started.
     */
    public static void startPrompt(Context context,FenceInfoModel fenceInfo){
    	// fenceInfo must not be null. Only whether cameraPrompt and locationPrompt are non-null
    	// decides the type, and their values are not read. The prompt type is passed through the
    	// static PromptService.promptMode, not the Intent, so it is set before each startService.
    	DeviceResModel deviceResModel = fenceInfo.deviceRestriction;
    	if(deviceResModel != null){
    		String cameraPrompt = deviceResModel.cameraPrompt;
    		String locationPrompt = deviceResModel.locationPrompt;
    		if(cameraPrompt != null && locationPrompt != null){
    			NsLog.d(TAG, "开启定位和相机提示");
		    	//这里同时拉起摄像头和定位提示框
    			Intent s = new Intent(context, PromptService.class);
    			PromptService.promptMode = 5;
    			context.startService(s);
    		
		    } else if (cameraPrompt != null) {
				NsLog.d(TAG, "开启相机提示");
		    	//这里只拉起摄像头
		    	Intent intent = new Intent(context, PromptService.class);
		    	PromptService.promptMode = 3;
		    	context.startService(intent);
		    } else if(locationPrompt != null){
		    	NsLog.d(TAG, "开启定位提示");
		    	Intent s = new Intent(context, PromptService.class);
    			PromptService.promptMode = 1;
    			context.startService(s);
		    }
    	}
    }
    
    
    /**
     * cFence and lFence say whether the policy being left asks for the camera and the location
     * prompt. The method counts active prompting policies across the stored geo, time and mix
     * lists. It may then start PromptService twice: once when a count is already zero, and again
     * when the only remaining count of 1 belongs to the policy being left.
     */
    public static void stopPrompt(Context context,boolean cFence,boolean lFence){//遍历DB中的围栏策略，看还有哪些需要定位和相机提示
    	   FencePolicyDao fencePolicyConfig = new FencePolicyDao();
           List<FenceModel> geoFencePolicies =  fencePolicyConfig.getGeoFencePolicies(context);
           List<Integer> geoCameraLocationCount = countActivePromptFences(geoFencePolicies,1);
           List<FenceModel> timeFencePolicies = fencePolicyConfig.getTimeFencePolicies(context);
           List<Integer> timeCameraLocationCount = countActivePromptFences(timeFencePolicies,0);
           List<FenceModel> mixFencePolicies = fencePolicyConfig.getMixFencePolicies(context);
           List<Integer> mixCameraLocationCount = countActivePromptFences(mixFencePolicies,2);
        
           // In each count list, index 0 is camera and index 1 is location, as
           // countActivePromptFences fills them.
           int cameraAllCount = geoCameraLocationCount.get(0) + timeCameraLocationCount.get(0) + mixCameraLocationCount.get(0);
           int locationAllCount =  geoCameraLocationCount.get(1) + timeCameraLocationCount.get(1) + mixCameraLocationCount.get(1);
           
           if(cameraAllCount == 0 && locationAllCount == 0){//没有需要定位和相机提示的策略，停掉定位和相机的提示
        	   NsLog.d(TAG, "停止定位和相机提示");
       		   Intent intent = new Intent(context, PromptService.class);
       		   PromptService.promptMode = 6;
       		   context.startService(intent);
           } else if(cameraAllCount == 0){//已经没有需要相机提示的策略
        	   NsLog.d(TAG, "停止相机提示");
               //这里只关闭相机提示
           	   Intent intent = new Intent(context, PromptService.class);
               PromptService.promptMode = 4;
               context.startService(intent);
           } else if(locationAllCount == 0){
        	   NsLog.d(TAG, "停止定位提示");
               Intent intent = new Intent(context, PromptService.class);
               PromptService.promptMode = 2;
               context.startService(intent);
           }
           
           boolean camera = false,location = false;
           
           // Example: camera count 1, location count 3, with cFence and lFence true. The first
           // block starts nothing, camera becomes true and location stays false, so mode 4 is
           // sent. With camera count 0, location count 1 and lFence true, the first block sends
           // mode 4 and this block then sends mode 2 as well.
           if(cameraAllCount == 1 && cFence == true){//只剩当前策略需要相机提示
        	   camera = true;
           }
           
           if(locationAllCount == 1 && lFence == true){//只剩当前策略需要定位提示
        	   location = true;
           }
           
           if(camera && location){
        		NsLog.d(TAG, "出围栏的这个策略也是唯一弹出定位和相机提示的策略，停止定位相机提示");
        		PromptService.promptMode = 6;
           } else if(camera){
        	    NsLog.d(TAG, "出围栏的这个策略也是唯一弹出相机提示的策略，停止相机提示");
        	    PromptService.promptMode = 4;
           } else if(location){
        	   	NsLog.d(TAG, "出围栏的这个策略也是唯一弹出定位提示的策略，停止定位提示");
        	   	PromptService.promptMode = 2;
           } else {
        	   	NsLog.d(TAG, "不用停止提示");
        	   	return;
           }
           
           // promptMode was set in the branch just above, and the Intent itself carries nothing,
           // as in the first block.
           Intent intent = new Intent(context, PromptService.class);
           context.startService(intent);
    }
    
    /**
     * Counts active fences whose deviceRestriction has a non-null cameraPrompt or locationPrompt.
     * The prompt values themselves are never read. fenceType 0, 1 and 2 select the time, geo or
     * mix JSON inside each stored fenceInfo.
     */
    public static List<Integer> countActivePromptFences(List<FenceModel> fenceList,int fenceType){
    	int cameraCount = 0;
    	int locationCount = 0;
    	List<Integer> list = new ArrayList<Integer>();
    	try {
    		 if(fenceList != null){
    			 for(FenceModel fenceModel : fenceList){
    				 // Each fence is parsed before its actived flag is checked. A parse failure or
    				 // a null FenceInfoModel on any row, including one caused by an unknown
    				 // fenceType, aborts the loop, but the counts gathered so far are still
    				 // returned.
    				 PushModel pushModel = PushJsonUtil.dealMessageJSON(fenceModel.fenceInfo);
    				 FenceInfoModel fenceInfo = null;
    				 if(fenceType == 0){//timeFence
    				     fenceInfo = GsonUtil.fromJson2(pushModel.getTimeFence(), FenceInfoModel.class);
    			     } else if(fenceType == 1){//geoFence
    			    	 fenceInfo = GsonUtil.fromJson2(pushModel.getGeoFence(), FenceInfoModel.class);
    			     } else if(fenceType == 2){//mixFence
    			    	 fenceInfo = GsonUtil.fromJson2(pushModel.getMixFence(), FenceInfoModel.class);
    			     }
    				 DeviceResModel  deviceRes =  fenceInfo.deviceRestriction;
    				 if(fenceModel.actived){
    					if(deviceRes != null ){
       					 String cameraPrompt = deviceRes.cameraPrompt;
       					 if(cameraPrompt != null){
       						 ++cameraCount;
       						NsLog.d(TAG,"有激活的相机提醒围栏 个数:"+cameraCount);
       					 }
       					 String locationPrompt = deviceRes.locationPrompt;
       					 if(locationPrompt != null){
       						locationCount = locationCount + 1;
       					    NsLog.d(TAG,"有激活的定位提醒围栏 个数:"+locationCount);
       					 }
       				   }
    				 }
    			 }
    		 }
     	   
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Both counts are always added, even after an exception or for a null list, so callers can
    	// read indices 0 and 1 without checking the size.
    	list.add(cameraCount);
    	list.add(locationCount);
    	return list;
    }
    
    
    
}
