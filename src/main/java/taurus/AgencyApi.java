/*
 * Declares the asynchronous calls for agent (代理人) requests and records and for calendar readers.
 * Each method hands its typed result to a SignCallback and returns a Cancelable for the pending
 * call.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.todo.model.agency.AgencyRecord;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.ScheduleLogs;
import com.alibaba.taurus.todo.model.agency.param.ApplyAgencyRequestParam;
import com.alibaba.taurus.todo.model.agency.param.ScheduleLogRequestParam;
import com.alibaba.taurus.todo.model.agency.param.SetAgencyRequestParam;
import com.alibaba.taurus.todo.model.agency.param.SetCalendarReaderRequestParam;

import java.util.List;

/** 代理人相关 */
public interface AgencyApi extends Action {

    /** 代理人申请 */
    Cancelable applyAgency(ApplyAgencyRequestParam request, SignCallback<Boolean> callback);

    /** 代理人查询 */
    Cancelable queryAgencyRecords(SignCallback<List<AgencyRecord>> callback);

    /** 代理人添加 */
    Cancelable setAgency(SetAgencyRequestParam param, SignCallback<JSONObject> callback);

    /** 设置日程阅读人 */
    Cancelable setCalendarReader(SetCalendarReaderRequestParam param, SignCallback<JSONObject> callback);

    /** 查询日历阅读人 */
    Cancelable queryPrincipals(String calendarId, SignCallback<List<Principal>> callback);

    /**
     * Fetches the schedule logs that match the given ScheduleLogRequestParam and delivers them as
     * one ScheduleLogs object.
     */
    Cancelable queryScheduleLogs(ScheduleLogRequestParam param, SignCallback<ScheduleLogs> callback);
}
