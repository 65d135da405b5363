/*
 * Sends agency and calendar-reader requests to the calendar backend and hands each reply to the
 * caller's SignCallback, returning the Cancelable from the request. Each method fetches the
 * NetworkRequester from TaurusSdk, builds a NetworkRequest on the shared baseUrl with a fixed
 * path, adds parameters, and issues it. Object parameters are sent as fastjson JSON strings. Log,
 * record and principal queries wrap the callback in CallbackAdapter, while setAgency and
 * setCalendarReader hand it over directly. execute does nothing.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.model.agency.AgencyRecord;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.ScheduleLogs;
import com.alibaba.taurus.todo.model.agency.param.ApplyAgencyRequestParam;
import com.alibaba.taurus.todo.model.agency.param.ScheduleLogRequestParam;
import com.alibaba.taurus.todo.model.agency.param.SetAgencyRequestParam;
import com.alibaba.taurus.todo.model.agency.param.SetCalendarReaderRequestParam;

import java.util.List;

public class AgencyApiImpl implements AgencyApi {
    /**
     * Resolved once, when the instance is built, from whatever ConfigService TaurusSdk returns at
     * that moment. Later env-config changes are not seen by this instance.
     */
    private final String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);

    @Override
    public void execute() {

    }

    @Override
    public Cancelable queryScheduleLogs(ScheduleLogRequestParam arg, SignCallback<ScheduleLogs> cb) {

        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/calendar/operationRecord/getCalendarLog");

        // calendarId and agentType are always added as they are. pageQuery and principal are added
        // only when non-null, each serialized to a JSON string.
        builder.addParam("calendarId", arg.calendarId);

        if (arg.pageQuery != null)
            builder.addParam("pageQuery", JSON.toJSONString(arg.pageQuery));
        builder.addParam("agentType", arg.agentType);
        if (arg.principal != null)
            builder.addParam("principal", JSON.toJSONString(arg.principal));

        // The CallbackAdapter sits between the raw response and the typed
        // SignCallback<ScheduleLogs>.
        return requester.request(builder.build(), new CallbackAdapter(cb));
    }

    @Override
    public Cancelable applyAgency(ApplyAgencyRequestParam arg, SignCallback<Boolean> cb) {

        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/calendar/agent/applyForAgency");

        // Unlike queryScheduleLogs, principal is serialized with no null check.
        builder.addParam("authorityType", arg.authorityType)
                .addParam("principal", JSON.toJSONString(arg.principal));


        return requester.request(builder.build(), new CallbackAdapter(cb));
    }

    @Override
    public Cancelable setAgency(SetAgencyRequestParam arg, SignCallback<JSONObject> cb) {

        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/calendar/agent/setMyAgent");

        // String.valueOf turns authorityOpenFlag into its text form, since parameters are added as
        // strings here.
        builder.addParam("authorityType", arg.authorityType)
                .addParam("authorityOpenFlag", String.valueOf(arg.authorityOpenFlag))
                .addParam("agent", JSON.toJSONString(arg.agent));

        // cb is handed to the requester as it is, with no CallbackAdapter, and receives a
        // JSONObject.
        return requester.request(builder.build(), cb);
    }

    @Override
    public Cancelable setCalendarReader(SetCalendarReaderRequestParam arg, SignCallback<JSONObject> cb) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/calendar/agent/setMyCalendarReader");

        // Both lists are always sent, serialized to JSON, even if one of them has nothing to add
        // or remove.
        builder.addParam("agentAdd", JSON.toJSONString(arg.agentAdd))
                .addParam("agentDel", JSON.toJSONString(arg.agentDel));

        return requester.request(builder.build(), cb);
    }

    @Override
    public Cancelable queryAgencyRecords(SignCallback<List<AgencyRecord>> cb) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/calendar/agent/getAgentAuthorityInfo");

        // The request carries no parameters; only the path selects what is returned.
        return requester.request(builder.build(), new CallbackAdapter(cb));
    }

    @Override
    public Cancelable queryPrincipals(String key, SignCallback<List<Principal>> cb) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/calendar/agent/getPrincipal");

        // The caller's key is sent as the authorities parameter without any change.
        builder.addParam("authorities", key);

        return requester.request(builder.build(), new CallbackAdapter(cb));
    }
}
