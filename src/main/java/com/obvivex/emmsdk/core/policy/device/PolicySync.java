/*
 * Builds and parses the full policy sync exchange with the server. startSync hands a
 * PolicySyncRunnable to the thread pool, and that runnable calls buildRequest. buildRequest wraps
 * a checksum of locally stored policy MD5s in a FULL_SYNC header. The runnable feeds the server's
 * reply to SyncResponse, which keeps the result code and the raw JSON of each command whose header
 * parses, for the runnable to filter and cache.
 */
package com.obvivex.emmsdk.core.policy.device;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.http.HttpRequester;
import com.obvivex.emmsdk.core.policy.app.AppViolationProcessor;
import com.obvivex.emmsdk.core.policy.sensitivewords.SensitiveWordsProcessor;
import com.obvivex.emmsdk.util.AppHelper;
import com.obvivex.emmsdk.util.AppThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicySync {
    static final String logTag = "dgeb";

    /**
     * Only the HttpRequester is created here. The request, parsing and caching are all done by
     * PolicySyncRunnable when the pool runs it.
     */
    public static void startSync(Context context) {
        HttpRequester httpRequester = new HttpRequester(context);
        AppThreadPool.executeInBackground(new PolicySyncRunnable(context, httpRequester));
    }

    /**
     * Maps each config type to the MD5 of its locally stored body. The APP_CONFIG and
     * DEVICE_VIOLATION entries are empty strings when nothing is stored for them. If a put throws,
     * the keys added so far are still returned.
     */
    public static JSONObject buildChecksum(Context context) {
        JSONObject checksum = new JSONObject();
        //构建请求checksum
        //APP SANDBOX
        try {
            AppViolationProcessor appViolationProcessor = new AppViolationProcessor(context);
            String bodyMd5 = appViolationProcessor.getBodyMd5();
            checksum.put("APP_CONFIG",bodyMd5);
            DeviceViolationProcessor deviceViolationProcessor = new DeviceViolationProcessor(context);
            String violation_md5 = deviceViolationProcessor.getBodyMD5ByType("DEVICE_VIOLATION");
            checksum.put("DEVICE_VIOLATION",violation_md5);
            SensitiveWordsProcessor sensitiveWordsProcessor = new SensitiveWordsProcessor(context);
            String word_md5 = sensitiveWordsProcessor.getBodyMd5("SENSITIVE_WORDS");
            checksum.put("SENSITIVE_WORDS",word_md5);
            String url_md5 = "";
            //这里一直是空字符串""
            checksum.put("SENSITIVE_URLS",url_md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return checksum;
    }

    static final class CmdHeader {
        public CmdHeader(int[] cmd, long cmdnum, String flownum, String version) {
        }
    }

    static final class SyncResponse {
        /**
         * Starts at -1, so a reply that fails to parse before result is read counts as negative
         * and PolicySyncRunnable stops.
         */
        private int result = -1;
        private List<CmdHeader> commands = new ArrayList<>();
        private List<String> commandJsons = new ArrayList<>();

        public SyncResponse(String json) {
            JSONObject jresp;

            try {
                jresp = new JSONObject(json);
                result = jresp.getInt("result");

                // Commands are read only for a positive result; a result of 0 leaves both lists
                // empty.
                if (result > 0) {
                    JSONArray jcmdArray = jresp.getJSONArray("commands");

                    for (int i = 0; i < jcmdArray.length(); i++) {
                        JSONObject jcmd = jcmdArray.getJSONObject(i);
                        // A command without a header object throws, which ends the loop through
                        // the outer catch while keeping commands added before it. For three
                        // commands where the second lacks header, only the first is kept.
                        JSONObject jhHdr = jcmd.getJSONObject("header");

                        CmdHeader hdr = parseHeader(jhHdr);
                        // A header that fails parseHeader skips only that command. Both lists grow
                        // together, so index i of commands matches index i of commandJsons. If the
                        // second of three lacks version, the first and third are kept.
                        if (hdr != null) {
                            commands.add(hdr);
                            commandJsons.add(jcmd.toString());
                        }
                    }
                }
            } catch (JSONException e) {
                NsLog.d(logTag,
                        String.format("%sexception: %s",
                                "ResponseGetCmdList -- ", e.toString()));
            }

        }

        public List<String> getCommandJsons() {
            return commandJsons;
        }

        public List<CmdHeader> getCommands() {
            return commands;
        }

        public int getResult() {
            return result;
        }

        /**
         * Needs a cmd int array plus cmdnum, flownum and version. For example,
         * {"cmd":[121],"cmdnum":5,"flownum":"f1","version":"1"} parses, and any missing key gives
         * null.
         */
        private CmdHeader parseHeader(JSONObject jcmd) {
            try {
                JSONArray jarr = jcmd.getJSONArray("cmd");
                int[] iarr = new int[jarr.length()];
                for (int j = 0; j < jarr.length(); j++) {
                    iarr[j] = jarr.getInt(j);
                }
                long cmdnum = jcmd.getLong("cmdnum");
                String flownum = jcmd.getString("flownum");
                String version = jcmd.getString("version");

                return new CmdHeader(iarr, cmdnum, flownum, version);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Produces
     * {"header":{"version":"v2","extend":{"action":"FULL_SYNC","checksum":{...}}},"body":{"maxCmdNum":0}}
     * plus the client fields set below. It returns an empty string if any JSON step fails.
     */
    static String buildRequest(Context context) {
        JSONObject jspid = null;
        JSONObject jhdr = null;
        JSONObject jbody = null;

        try {
            jspid = new JSONObject();
            jspid.put("version", "v2");

            jhdr = new JSONObject();
            jhdr.put("action", "FULL_SYNC");
            jhdr.put("checksum", buildChecksum(context));

            jspid.put("extend", jhdr);

            jbody = new JSONObject();
            jbody.put("maxCmdNum", 0);
            final String tenantId = ServerInfo.getTenantId();
            // tenantId is left out entirely, rather than sent empty, when none is stored.
            if (!TextUtils.isEmpty(tenantId)) {
                jbody.put("tenantId", tenantId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jspid = jbody = null;
        }

        if (jspid != null && jbody != null) {
            JSONObject jreq = new JSONObject();

            try {
                jreq.put("header", jspid);
                jreq.put("body", jbody);
                jreq.put("uemVersion", "100191230");
                jreq.put("ProtocolVersion", "V2");
                jreq.put("ClientBuildNum", Env.BUILD_NUMBER);
                jreq.put("clientVersion", AppHelper.getVersionName(context));
                jreq.put("platform", 1);
                jreq.put("flowNum", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                jreq = null;
            }

            if (jreq != null) {
                NsLog.d(logTag,
                        String.format("getRequestContent -- jreq = %s",
                                jreq.toString()));
                return jreq.toString();
            }
        }
        // PolicySyncRunnable still sends this empty string as the request body.
        return "";
    }
}
