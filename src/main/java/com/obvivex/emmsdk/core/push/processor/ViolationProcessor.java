/*
 * Turns the violation push payload, a JSON array of rules, into PushViolationModel objects and
 * passes the list to the dgeo violation processor. Each rule may carry a violation id, condition
 * type, id and value, a black/white list, a strategy id, and a nested array of process strategies.
 * Each strategy has an action id, delay time, value and lock password.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.PushViolationModel;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 合规检测推送处理器
 */
public class ViolationProcessor extends PushCommandHandler2 {
	public ViolationProcessor(Context context) {
		super(context);
	}

	/**
	 * Parses the violation JSON array into models and hands them to dgeo.ViolationProcessor; returns 1
	 * only when processPush returns true.
	 */
	@Override
	public int handle(PushModel pushModel) {
		NsLog.d(tag, "下发合规策略cmd=30");
		int result = 0;
		String violation = pushModel.getViolation();

        // Absent or JSON-null keys leave the matching model field at its default; only present
        // values are copied.
        ArrayList<PushViolationModel> pushViolationModels = new ArrayList<PushViolationModel>();
        try {
        	// Input that is not a JSON array, such as an empty string, throws JSONException here
        	// and goes straight to the catch.
        	JSONArray violationReulst = new JSONArray(violation);
            for (int index = 0; index < violationReulst.length(); index++) {

                JSONObject jsonObject = violationReulst.getJSONObject(index);
                PushViolationModel pushViolationModel = new PushViolationModel();
                if (!jsonObject.isNull("violationid")) {
                    pushViolationModel.violationId = jsonObject.getString("violationid");
                }
                if (!jsonObject.isNull("conditiontype")) {
                    pushViolationModel.conditionType = jsonObject.getString("conditiontype");
                }
                if (!jsonObject.isNull("conditionid")) {
                    pushViolationModel.conditionId = jsonObject.getString("conditionid");
                }
                if (!jsonObject.isNull("blackAndWhiteList")) {
                    pushViolationModel.blackandwhiteList = jsonObject.getString("blackAndWhiteList");
                }
                if (!jsonObject.isNull("conditionvalue")) {
                    pushViolationModel.conditionValue = jsonObject.getString("conditionvalue");
                }
                if (!jsonObject.isNull("processstrategyid")) {
                    pushViolationModel.processStrategyId = jsonObject.getString("processstrategyid");
                }
                if (!jsonObject.isNull("processstrategy")) {
                    // The strategy list is created only when this key is present; otherwise the
                    // field stays as the model initializes it.
                    pushViolationModel.processStrategyList = new ArrayList<PushViolationModel.ProcessStrategy>();
                    // The value is read as a string and parsed again, so both a nested array and
                    // an array encoded as a string are accepted.
                    JSONArray processValueArray = new JSONArray(jsonObject.getString("processstrategy"));
                    for (int j = 0; j < processValueArray.length(); j++) {
                        JSONObject processValueObj = processValueArray.getJSONObject(j);
                        PushViolationModel.ProcessStrategy processStrategy = new PushViolationModel.ProcessStrategy();
                        if (!processValueObj.isNull("processactionid")) {
                            processStrategy.processActionId = processValueObj.getString("processactionid");
                        }
                        if (!processValueObj.isNull("processdelaytime")) {
                            processStrategy.processDelayTime = processValueObj.getString("processdelaytime");
                        }
                        if (!processValueObj.isNull("processvalue")) {
                            processStrategy.processValue = processValueObj.getString("processvalue");
                        }
                        if (!processValueObj.isNull("lockpass")) {
                            // The "lockpass" key fills lockScreenPwd.
                            processStrategy.lockScreenPwd = processValueObj.getString("lockpass"); 
                        }
                        pushViolationModel.processStrategyList.add(processStrategy);
                    }
              
                } 
                // Every element is added even if none of its keys matched, so after a clean parse
                // the list size equals the array length.
                pushViolationModels.add(pushViolationModel);
            } 
        } catch (JSONException e) { 
        	// Any parse error discards the whole list, so no partly parsed set reaches
        	// processPush; it receives null instead.
        	pushViolationModels = null;
        	NsLog.d("ViolationParser", " parse violation error " + e.toString()); 
        } 

        // Logs the parsed list, or null after a parse error.
        NsLog.d(tag, "get violation push info:" + pushViolationModels);

        com.obvivex.emmsdk.dgec.dgeo.ViolationProcessor violationManager = new com.obvivex.emmsdk.dgec.dgeo.ViolationProcessor(context);
        boolean isOk = violationManager.processPush(pushViolationModels);
        if(isOk) {
        	result = 1;
        }
		return result;
	}	
}
