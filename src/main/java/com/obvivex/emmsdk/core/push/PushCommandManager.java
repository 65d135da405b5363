/*
 * Runs pushed policy commands and reports their outcome. processPushJson only forwards raw text to
 * PushExecuteService. analyzeJson parses text into a PushModel and runs one PushCommandFactory
 * handler per command. It rolls back on the first failure within a fixed group of commands and
 * reports each other command on its own. After a group success it stores fence rules, starts fence
 * checking and finishes through onPushExecuteFinished. analyzeJsonByPolicyRule reruns only fence
 * handlers, applying or checking their rules.
 */
package com.obvivex.emmsdk.core.push;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.IPushManager;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.fence.FenceUtil;
import com.obvivex.emmsdk.core.fence.GeoFenceMonitor;
import com.obvivex.emmsdk.core.fence.rule.FenceRuleState;
import com.obvivex.emmsdk.core.fence.processor.FenceDispatcher;
import com.obvivex.emmsdk.core.push.command.FenceCommandHandler;
import com.obvivex.emmsdk.core.push.processor.PushCommandHandler2;
import com.obvivex.emmsdk.core.push.processor.PushCommandFactory;
import com.obvivex.emmsdk.core.policy.device.PolicySync;
import com.obvivex.emmsdk.service.PushExecuteService;
import com.obvivex.emmsdk.service.EmmAlarmManager;
import com.obvivex.emmsdk.business.push.PolicyParser;
import com.obvivex.emmsdk.business.push.PushExeUtil;

import java.util.Arrays;
import java.util.List;

public class PushCommandManager implements IPushManager{
   /**
    * Guards creation in getInstance, and with the volatile instance the double-checked lock
    * publishes a fully built object.
    */
   private static final Object lock = new Object();
   private Context context;
   private SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
   private static volatile PushCommandManager instance;

   private PushCommandManager(Context context) {
      this.context = context;
      prefs.init(context);
   }

   /**
    * Only the context from the first call is kept, and later calls ignore their argument.
    */
   public static final PushCommandManager getInstance(Context context) {
      if (instance == null) {
         synchronized(lock) {
            if (instance == null) {
               instance = new PushCommandManager(context);
            }
         }
      }
      return instance;
   }

    @Override
    public void acquireContent(Context context) {
       // Uses the passed context, not the stored one, and sync failures are logged, not rethrown.
       try {
           PolicySync.startSync(context);
       } catch (Exception e) {
           NsLog.e("TimerTaskUtil","startGetCmdList:" + Log.getStackTraceString(e));
       }
    }

    @Override
    public void processPushJson(String pushContent) {
      NsLog.d("PushCommandManager", "start service processPushJson pushContent = " + pushContent);
      // Null or empty content is dropped. Otherwise the service gets action 1 and the text under
      // msg, so this returns before any command runs.
      try {
         if (!TextUtils.isEmpty(pushContent)) {
            Intent intent = new Intent(this.context, PushExecuteService.class);
            intent.putExtra("action", 1);
            intent.putExtra("msg", pushContent);
            this.context.startService(intent);
         }
      } catch (Exception e) {
         NsLog.e("PushCommandManager", "exception process push info:" + Log.getStackTraceString(e));
      }
   }

   private void onPushExecuteFinished(boolean success, String flowNum, PushModel pushModel) {
      NsLog.d("PushCommandManager", "onPushExecuteFinished：flowNum = " + flowNum + ",  isSuccess=" + success);
      // On success the current time is stored under config_update_time_key, 209 is replied with 1
      // and the policy info is saved. On failure PushExeUtil.applyPolicy is called for the flow
      // with a null argument, and 209 is replied with 0.
      if (success) {
         this.prefs.putString("config_update_time_key", DateUtil2.currentDateTime());
         this.replyPushResult(flowNum, 209, 1);
         this.savePolicyInfo(pushModel);
      } else {
         PushExeUtil.applyPolicy(this.context, flowNum, null, true);
         this.replyPushResult(flowNum, 209, 0);
      }

   }

   public void analyzeJsonByPolicyRule(String json, boolean isRefresh) {
      PushModel pushModel = PolicyParser.dealMessageJSON(json);
      // A null model or an empty command array does nothing here.
      if (pushModel != null) {
         String flowNum = pushModel.getFlownum();
         int[] cmdArray = pushModel.getCmdArray();
         if (cmdArray != null && cmdArray.length > 0) {
            for(int i = 0; i < cmdArray.length; ++i) {
               int cmd = cmdArray[i];
               NsLog.d("PushCommandManager", "====analyzeJsonByPolicyRule====cmd===" + cmd + "===enable===" + isRefresh);
               PushCommandHandler2 cmdHandler = PushCommandFactory.create(this.context, cmd);
               int result = 0;
               // Only fence handlers run here, and any other command keeps result 0 and is only
               // logged.
               if (cmdHandler instanceof FenceCommandHandler) {
                  if (isRefresh) {
                     // On refresh the rules are applied when the user manager exists and reports
                     // isUserVacation, and only checked otherwise. Without refresh they are always
                     // applied.
                     result = EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() ? ((FenceCommandHandler)cmdHandler).apply(pushModel) : ((FenceCommandHandler)cmdHandler).check(pushModel);
                  } else {
                     result = ((FenceCommandHandler)cmdHandler).apply(pushModel);
                  }
               }

               NsLog.d("PushCommandManager", "策略已执行结果：" + flowNum + "," + cmd + "," + result);
            }
         }
      }

   }

   private void replyPushResult(String flowNum, int cmd, int isSuccess) {
      NsLog.d("PushCommandManager", "准备回传push结果:" + flowNum + "," + cmd + "," + isSuccess);
      // Only these codes are reported, and since 209 is among them, the replies from
      // onPushExecuteFinished and from the empty-command path are always sent.
      List<Integer> cmdList = Arrays.asList(13, 14, 209, 16, 29, 30, 17, 46, 33, 73, 74, 72, 111, 97, 75, 112, 120, 121, 122, 123, 124);
      if (!cmdList.contains(cmd)) {
         NsLog.d("PushCommandManager", "该指令不进行回传，忽略：" + cmd);
      } else {
         Intent intent = new Intent(this.context, PushExecuteService.class);
         intent.putExtra("action", 2);
         intent.putExtra("flowNum", flowNum);
         intent.putExtra("cmd", cmd);
         intent.putExtra("result", isSuccess);
         this.context.startService(intent);
      }

   }

   private void savePolicyInfo(PushModel pushModel) {
      ContentValues values = new ContentValues();
      values.put("NAME", pushModel.getName());
      values.put("DESC", pushModel.getDesc());
      values.put("IS_REMOVABLE", pushModel.getIsRemovable());
      values.put("REMOVAL_PWD", pushModel.getRemovaPwd());
      NsLog.d("PushCommandManager", "策略执行成功，将策略信息存储到POLICY_INFO表中");
      boolean recordExist = false;
      // sqlEscapeString quotes the flow number, and the same selection drives both the existence
      // query and the update.
      String selection = "FLOW_NUM=" + DatabaseUtils.sqlEscapeString(String.valueOf(pushModel.getFlownum()));
      Cursor cursor = this.context.getContentResolver().query(ProviderUris.policyInfoUri, null, selection,
              null, null);
      // A null cursor counts as no record, so the row is inserted.
      if (cursor != null) {
         recordExist = cursor.moveToFirst();
         cursor.close();
      }

      if (!recordExist) {
         NsLog.d("PushCommandManager", "本地记录不存在，新增");
         // FLOW_NUM is added only on insert, and an update uses it as the match key while
         // rewriting name, description and removal fields.
         values.put("FLOW_NUM", pushModel.getFlownum());
         this.context.getContentResolver().insert(ProviderUris.policyInfoUri, values);
      } else {
         NsLog.d("PushCommandManager", "本地记录已存在，进行更新");
         this.context.getContentResolver().update(ProviderUris.policyInfoUri, values, selection, null);
      }

   }

   public void analyzeJson(String json) {
      if (json == null) {
         NsLog.d("PushCommandManager", "analyzeJson para json is null!");
      } else {
         PushModel pushModel = PolicyParser.dealMessageJSON(json);
         if (pushModel != null) {
            String flowNum = pushModel.getFlownum();
            long beginTime = System.currentTimeMillis();
            String endTimeStr = String.valueOf(beginTime);
            StringBuffer log = new StringBuffer();
            // Only the last three digits of the millisecond clock follow the formatted time, so
            // 1700000000123 gives ":123". Received and the flow number follow, separated by bars.
            log.append(DateUtil2.formatDateTime(beginTime)).append(":").append(endTimeStr.substring(endTimeStr.length() - 3, endTimeStr.length())).append("|").append("Received").append("|").append(flowNum);
            NsLog.st(log.toString());
            int[] cmdArray = pushModel.getCmdArray();
            if (cmdArray != null && cmdArray.length > 0) {
               boolean isOK = false;
               for(int i = 0; i < cmdArray.length; ++i) {
                  int cmd = cmdArray[i];
                  NsLog.d("PushCommandManager", "====analyzeJson====cmd=" + cmd);
                  PushCommandHandler2 cmdHandler = PushCommandFactory.create(this.context, cmd);
                  int result;
                  // When the model carries any fence rule, a fence handler is not run: it is
                  // marked successful, and its rules are stored further down instead.
                  if (cmdHandler instanceof FenceCommandHandler && (!TextUtils.isEmpty(pushModel.getMixFence()) || !TextUtils.isEmpty(pushModel.getTimeFence()) || !TextUtils.isEmpty(pushModel.getGeoFence()))) {
                     NsLog.d("PushCommandManager", "支持规则，忽略本次执行");
                     result = 1;
                  } else {
                     result = cmdHandler.handle(pushModel);
                  }

                  NsLog.d("PushCommandManager", "push执行结果：" + flowNum + "," + cmd + "," + result);
                  long endTime = System.currentTimeMillis();
                  String endTimeStr2 = String.valueOf(endTime);
                  StringBuffer logFinish = new StringBuffer();
                  logFinish.append(DateUtil2.formatDateTime(endTime)).append(":").append(endTimeStr2.substring(endTimeStr2.length() - 3, endTimeStr2.length())).append("|").append("Finish").append("|").append(flowNum).append("|").append(cmd).append("|").append(result);
                  NsLog.st(logFinish.toString());
                  // The trailing checks take 120 to 124 out of the group, so those commands reply
                  // individually. Inside the group, a result of 0 takes the failure path and
                  // breaks, so later commands never run, and any success sets isOK.
                  if ((cmd >= 18 && cmd <= 23 || cmd == 26 || cmd == 68 || cmd == 36 || cmd == 37 || cmd == 44 || cmd == 43 || cmd == 59 || cmd == 46 || cmd == 47 || cmd == 99 || cmd == 49 || cmd == 55 || cmd == 57 || cmd == 58 || cmd == 61 || cmd == 64 || cmd == 62 || cmd == 66 || cmd == 63 || cmd == 69 || cmd == 70 || cmd == 98 || cmd == 110 || cmd == 106 || cmd == 108 || cmd == 107 || cmd == 82 || cmd == 83 || cmd == 76 || cmd == 120 || cmd == 121 || cmd == 122 || cmd == 123 || cmd == 124) && cmd != 120 && cmd != 121 && cmd != 122 && cmd != 123 && cmd != 124) {
                     if (result == 0) {
                        NsLog.d("PushCommandManager", "策略：" + flowNum + "," + cmd + "执行失败，进行回滚");
                        isOK = false;
                        this.onPushExecuteFinished(false, flowNum, pushModel);
                        break;
                     }

                     NsLog.d("PushCommandManager", "策略：" + flowNum + "," + cmd + "执行成功");
                     isOK = true;
                  } else {
                     // Commands outside the group report their own result, and replyPushResult
                     // still drops codes not in its list.
                     this.replyPushResult(flowNum, cmd, result);
                  }
               }

               // Only group commands set isOK, so a push made only of other commands never reaches
               // the success path. For [18, 13] with 18 succeeding, 13 is replied on its own and
               // then the rule and success steps run.
               if (isOK) {
                  boolean isRuleExecuted = !TextUtils.isEmpty(pushModel.getTimeFence()) || !TextUtils.isEmpty(pushModel.getGeoFence()) || !TextUtils.isEmpty(pushModel.getMixFence());
                  if (isRuleExecuted) {
                     FenceRuleState.active = false;
                     PushExeUtil.applyPolicy(this.context, flowNum, null, true);
                     String timeRule = pushModel.getTimeFence();
                     String geoRule = pushModel.getGeoFence();
                     String mixRule = pushModel.getMixFence();
                     // The geo_fence_detect timer is started only when GeoFenceMonitor does not
                     // report itself running.
                     if (!new GeoFenceMonitor().isRunning(this.context)) {
                        EmmAlarmManager.getInstance().startTimer(this.context, "geo_fence_detect", 2);
                     }

                     // 保存策略规则配置
                     NsLog.d("PushExeUtil", "保存策略规则配置：" + timeRule + "," + geoRule + "," + mixRule);
                     // Rule rows for this flow are deleted first, so the insert below leaves one
                     // row per flow number.
                     this.context.getContentResolver().delete(ProviderUris.policyRuleUri, "FLOW_NUM=?", new String[]{flowNum});
                     if (!TextUtils.isEmpty(timeRule) || !TextUtils.isEmpty(geoRule) || !TextUtils.isEmpty(mixRule)) {
                        NsLog.d("PushExeUtil", "----存入CONTENT_URI_POLICY_RULE");
                        // The geo and time columns keep only the part under their tag, MIX_RULE
                        // keeps the raw mix string and DATA keeps the whole push text. New rows
                        // start with ACTIVED 0.
                        String locRule = PolicyParser.getStringByTag(geoRule, "geoFence");
                        String timeFenceRule = PolicyParser.getStringByTag(timeRule, "timeFence");
                        NsLog.d("PushExeUtil", "time fence rule :" + timeFenceRule);
                        NsLog.d("PushExeUtil", "geo fence rule :" + geoRule);
                        NsLog.d("PushExeUtil", "mix fence rule :" + mixRule);
                        ContentValues values = new ContentValues();
                        values.put("TIME_RULE", timeFenceRule);
                        values.put("LOC_RULE", locRule);
                        values.put("MIX_RULE", mixRule);
                        values.put("DATA", json);
                        values.put("FLOW_NUM", flowNum);
                        values.put("ACTIVED", 0);
                        this.context.getContentResolver().insert(ProviderUris.policyRuleUri, values);
                     }

                     // An immediate check runs only when there is no geo rule. A mix rule is
                     // checked when it has no geoFence part, and otherwise a time rule alone is
                     // checked, while rules with location parts are not checked here.
                     if (TextUtils.isEmpty(geoRule)) {
                        if (!TextUtils.isEmpty(mixRule)) {
                           String tempGeoRule = PolicyParser.getStringByTag(mixRule, "geoFence");
                           if (TextUtils.isEmpty(tempGeoRule)) {
                              new FenceDispatcher(this.context).checkMixFenceByFlowNum(flowNum);
                           }
                        } else if (!TextUtils.isEmpty(timeRule)) {
                           new FenceDispatcher(this.context).checkTimeFenceByFlowNum(flowNum);
                        }
                     }

                     // Each rule string is passed with state 1, even an empty one.
                     FenceUtil.updateRuleState(this.context, timeRule, 1);
                     FenceUtil.updateRuleState(this.context, geoRule, 1);
                     FenceUtil.updateRuleState(this.context, mixRule, 1);
                  }

                  this.onPushExecuteFinished(true, flowNum, pushModel);
               }
            } else {
               // With no commands, a model whose isRemovable is non-empty is still saved and
               // replied as 209 with 1, and otherwise nothing happens.
               if (!TextUtils.isEmpty(pushModel.getIsRemovable())) {
                  this.savePolicyInfo(pushModel);
                  this.replyPushResult(flowNum, 209, 1);
               }

            }
         }
      }
   }

}
