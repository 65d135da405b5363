/*
 * Reads and updates fence policy rows through the platform content resolver, using a rule table
 * and a policy history table whose URIs come from ProviderUris. The list getters each run one
 * query, map every returned row into a FenceModel (id, rule strings, DATA as fenceInfo, flow
 * number and active flag) and close the cursor in a finally block. The boolean checks only count
 * matching rows, while isSafeContainerAllowed parses each active row's DATA JSON to find a
 * container restriction. The two flow-number methods work on the history table, filtered by flow
 * number and the fence restriction type code. Failures are logged and swallowed, so callers see
 * null, false, true or no effect rather than an exception.
 */
package com.obvivex.emmsdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.model.fence.MamInfoModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.business.push.PushJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method is synchronized on the instance, so calls made through one instance run one
 * at a time; other instances and other processes using the same provider are not held back by this
 * lock.
 */
public class FencePolicyDao {

    private static final String TAG = "dgea";

    /**
     * Sets the ACTIVED column of the rule row whose _id matches, storing 1 for true and 0 for
     * false; the matched row count is only logged, so a missing id leaves the table unchanged with
     * no signal to the caller.
     */
    public synchronized void updatePolicyStatus(Context context, int id, boolean state) {
        try {
            ContentValues values = new ContentValues();
            values.put("ACTIVED", state ? 1 : 0);
            // The id is passed as a selection argument string, so id 7 becomes the selection
            // "_id=?" with the argument "7".
            int index = context.getContentResolver().update(ProviderUris.policyRuleUri, values,
                    "_id=?", new String[]{id + ""});
            NsLog.d(TAG, "update policy status result:" + index + ",policy id:" + id + ",status:" +
                    state);
        } catch (Exception e) {
            // Any provider failure ends here and the method returns normally, so the caller cannot
            // tell a failed update from a successful one.
            NsLog.d(TAG, "updatePolicyStatus exception," + e.toString());
        }
    }

    /**
     * Returns the rule rows whose LOC_RULE differs from the empty string, newest _id first, with
     * geoRule set and timeRule and mixRule left unset. The result is null when the resolver
     * returns no cursor, and an empty list when no row matches.
     */
    public synchronized List<FenceModel> getGeoFencePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> fenceModelList = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id",
                            "LOC_RULE",
                            "DATA",
                            "FLOW_NUM",
                            "ACTIVED"},
                    "LOC_RULE!=?", new String[]{""},
                    "_id DESC");
            if (cursor != null) {
                // The list is created only once a cursor exists, which is how a null result
                // separates "no cursor" from "no matching rows".
                fenceModelList = new ArrayList<FenceModel>();
                while (cursor.moveToNext()) {
                    boolean status = false;
                    int id = cursor.getInt(0);
                    String geoRule = cursor.getString(1);
                    String data = cursor.getString(2);
                    String flowNum = cursor.getString(3);
                    // Only a stored value of exactly 1 counts as active, so 0, 2 or any other
                    // number all map to actived = false.
                    if (1 == cursor.getInt(4)) {
                        status = true;
                    }
                    FenceModel fenceModel = new FenceModel();
                    fenceModel.geoRule = geoRule;
                    fenceModel.fenceInfo = data;
                    fenceModel.flowNum = flowNum;
                    fenceModel.actived = status;
                    fenceModel.id = id;
                    fenceModelList.add(fenceModel);
                }
            }
            // The finally block closes the cursor before this value reaches the caller.
            return fenceModelList;
        } catch (Exception e) {
            // If reading fails partway through the loop, the rows already added are kept and the
            // partly filled list is returned by the statement after the finally block.
            NsLog.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModelList;
    }

    /**
     * Same flow as getGeoFencePolicies, but it selects rows with a non-empty MIX_RULE and fills
     * only mixRule among the three rule fields.
     */
    public synchronized List<FenceModel> getMixFencePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> fenceModelList = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id",
                            "MIX_RULE",
                            "DATA",
                            "FLOW_NUM",
                            "ACTIVED"},
                    "MIX_RULE!=?", new String[]{""},
                    "_id DESC");
            if (cursor != null) {
                fenceModelList = new ArrayList<FenceModel>();
                while (cursor.moveToNext()) {
                    boolean status = false;
                    int id = cursor.getInt(0);
                    String mixRule = cursor.getString(1);
                    String data = cursor.getString(2);
                    String flowNum = cursor.getString(3);
                    if (1 == cursor.getInt(4)) {
                        status = true;
                    }
                    FenceModel fenceModel = new FenceModel();
                    fenceModel.mixRule = mixRule;
                    fenceModel.fenceInfo = data;
                    fenceModel.flowNum = flowNum;
                    fenceModel.actived = status;
                    fenceModel.id = id;
                    fenceModelList.add(fenceModel);
                    // Logs the whole DATA text and active flag of each mixed-rule row as it is
                    // read.
                    NsLog.d(TAG, "===DB mix fence info:" + data + "  active: " + status);
                }
            }
            return fenceModelList;
        } catch (Exception e) {
            NsLog.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModelList;
    }

    /**
     * Same flow as getGeoFencePolicies, but it selects rows with a non-empty TIME_RULE and fills
     * only timeRule among the three rule fields.
     */
    public synchronized List<FenceModel> getTimeFencePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> fenceModelList = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri,
                    new String[]{"_id",
                            "TIME_RULE",
                            "DATA",
                            "FLOW_NUM",
                            "ACTIVED"},
                    "TIME_RULE!=?", new String[]{""},
                    "_id DESC");
            if (cursor != null) {
                fenceModelList = new ArrayList<FenceModel>();
                while (cursor.moveToNext()) {
                    boolean status = false;
                    int id = cursor.getInt(0);
                    String timeRule = cursor.getString(1);
                    String data = cursor.getString(2);
                    String flowNum = cursor.getString(3);
                    if (1 == cursor.getInt(4)) {
                        status = true;
                    }
                    FenceModel fenceModel = new FenceModel();
                    fenceModel.timeRule = timeRule;
                    fenceModel.fenceInfo = data;
                    fenceModel.flowNum = flowNum;
                    fenceModel.actived = status;
                    fenceModel.id = id;
                    fenceModelList.add(fenceModel);
                }
            }
            return fenceModelList;
        } catch (Exception e) {
            NsLog.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModelList;
    }


    /**
     * True when the rule table has at least one row of any kind, active or not; no selection is
     * applied, so the projection and sort order have no effect on the answer.
     */
    public synchronized boolean hasFencePolicy(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "TIME_RULE",
                            "LOC_RULE",
                            "MIX_RULE",
                            "DATA",
                            "ACTIVED"}, null, null,
                    "_id DESC");
            // Only the row count is read, so a table holding one inactive row still yields true.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            NsLog.d(TAG, "hasFencePolicy exception," + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True when at least one rule row has a LOC_RULE other than the empty string, whatever its
     * ACTIVED value; false when the cursor is null, the count is zero or the query throws.
     */
    public synchronized boolean hasGeoFencePolicy(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "LOC_RULE",
                            "DATA"},
                    "LOC_RULE!=?", new String[]{""},
                    "_id DESC");
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            NsLog.d(TAG, "has geo FencePolicy exception," + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True when at least one rule row has a non-empty MIX_RULE, whatever its ACTIVED value;
     * failures are logged and give false.
     */
    public synchronized boolean hasMixFencePolicy(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "MIX_RULE",
                            "DATA"},
                    "MIX_RULE!=?", new String[]{""},
                    "_id DESC");
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            NsLog.d(TAG, "has geo FencePolicy exception," + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True when at least one rule row has a non-empty TIME_RULE, whatever its ACTIVED value;
     * failures are logged and give false.
     */
    public synchronized boolean hasTimeFencePolicy(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "TIME_RULE",
                            "DATA"},
                    "TIME_RULE!=?", new String[]{""},
                    "_id DESC");
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            NsLog.d(TAG, "has geo FencePolicy exception," + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 判断当前安全容器策略是否允许存在
     */
    public synchronized boolean isSafeContainerAllowed(Context context) {
        // Walks only the active rows and returns false at the first one whose restriction sets
        // allowSafeContainer to "0"; every other outcome, including no rows, unparsable DATA or a
        // thrown exception, falls through to true.
        Cursor cursor = null;
        try {
            // Restricts the scan to rows whose ACTIVED equals 1, so inactive policies never block
            // the container.
            String[] args = {"1"};
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "DATA",
                            "TIME_RULE",
                            "LOC_RULE",
                            "MIX_RULE"},
                    "ACTIVED=?", args,
                    "_id DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only the DATA column is read here; the rule columns in the projection are
                    // not used by this loop.
                    String data = cursor.getString(0);
                    // Both nested policy strings are pulled out of the row's DATA JSON by key; a
                    // mixed rule has no key of its own here, so only these two are examined.
                    String geoFencePolicy = PushJsonUtil.getStringByTag(data, "geoFencePolicy");
                    String timeFencePolicy = PushJsonUtil.getStringByTag(data, "timeFencePolicy");

                    String infoJson = null;

                    // the geo fence policy takes precedence over the time fence policy
                    if (!TextUtils.isEmpty(geoFencePolicy)) {
                        infoJson = geoFencePolicy;
                    } else if (!TextUtils.isEmpty(timeFencePolicy)) {
                        infoJson = timeFencePolicy;
                    }

                    // When neither key yields text, infoJson stays null and the row is passed to
                    // the parser as such; a null model leads to the skip below.
                    FenceInfoModel fenceInfoModel = GsonUtil.fromJson2(infoJson, FenceInfoModel.class);

                    if (fenceInfoModel == null) {
                        // A row that gives no model cannot forbid the container, so the scan moves
                        // on to the next active row.
                        continue;
                    }

                    MamInfoModel mamInfoModel = fenceInfoModel.mamRestriction;
                    if (mamInfoModel != null && !TextUtils.isEmpty(mamInfoModel.allowSafeContainer)) {
                        // Only the exact string "0" forbids; for example, with two active rows
                        // whose values are "1" and then "0", the first is passed over and the
                        // second returns false, and the finally block still closes the cursor.
                        if ("0".equals(mamInfoModel.allowSafeContainer)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NsLog.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no active row forbids the container or when an exception was caught, so
        // both cases report the container as allowed.
        return true;
    }

    /**
     * Removes the history rows for this flow number whose TYPE is the fence restriction code,
     * passed as a string; failures are logged and ignored.
     */
    public synchronized void deleteHistory(Context context, String flowNum) {
        try {
            context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                    "FLOW_NUM=? and TYPE =?", new String[]{flowNum, PolicyTypeEnums
                            .POLICY_RESTRICTION_FENCE.getCode() + ""});
        } catch (Exception e) {
            NsLog.d(TAG, "deleteHistory exception," + e.toString());
        }
    }

    /**
     * Returns every rule row with ACTIVED equal to 1, newest first, with all three rule fields
     * filled. Null means no cursor or an early failure; an empty list means no active rows.
     */
    public synchronized List<FenceModel> getActivePolicies(Context context) {
        Cursor cursor = null;
        List<FenceModel> fenceModelList = null;
        try {
            // The active flag is matched as the string "1", the same form updatePolicyStatus
            // stores as the integer 1.
            String[] args = {"1"};
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "TIME_RULE",
                            "LOC_RULE",
                            "MIX_RULE",
                            "DATA",
                            "FLOW_NUM",
                            "ACTIVED"},
                    "ACTIVED=?", args,
                    "_id DESC");
            if (cursor != null) {
                fenceModelList = new ArrayList<FenceModel>();
                while (cursor.moveToNext()) {
                    boolean status = false;
                    int id = cursor.getInt(0);
                    String timeRule = cursor.getString(1);
                    String geoRule = cursor.getString(2);
                    String mixRule = cursor.getString(3);
                    String data = cursor.getString(4);
                    String flowNum = cursor.getString(5);
                    if (1 == cursor.getInt(6)) {
                        status = true;
                    }
                    FenceModel fenceModel = new FenceModel();
                    fenceModel.timeRule = timeRule;
                    fenceModel.geoRule = geoRule;
                    fenceModel.mixRule = mixRule;
                    fenceModel.fenceInfo = data;
                    fenceModel.flowNum = flowNum;
                    fenceModel.actived = status;
                    fenceModel.id = id;
                    fenceModelList.add(fenceModel);
                }
            }
            return fenceModelList;
        } catch (Exception e) {
            NsLog.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModelList;
    }

    /**
     * Looks up one rule row by flow number and returns it, or null when nothing matches, the
     * cursor is null or the query fails.
     */
    public synchronized FenceModel getFencePolicyByFlowNum(Context context, String flowNum) {
        Cursor cursor = null;
        FenceModel fenceModel = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "TIME_RULE",
                            "LOC_RULE",
                            "MIX_RULE",
                            "DATA",
                            "ACTIVED"},
                    "FLOW_NUM=?", new String[]{flowNum}, null);
            // No sort order is given, so when several rows share a flow number the query does not
            // fix which one is read first and returned.
            if (cursor != null && cursor.moveToFirst()) {
                boolean status = false;
                int id = cursor.getInt(0);
                String timeRule = cursor.getString(1);
                String geoRule = cursor.getString(2);
                String mixRule = cursor.getString(3);
                String data = cursor.getString(4);
                if (1 == cursor.getInt(5)) {
                    status = true;
                }
                fenceModel = new FenceModel();
                fenceModel.timeRule = timeRule;
                fenceModel.geoRule = geoRule;
                fenceModel.mixRule = mixRule;
                fenceModel.fenceInfo = data;
                // The flow number is copied from the argument rather than read back from the row,
                // since the selection already requires the two to be equal.
                fenceModel.flowNum = flowNum;
                fenceModel.actived = status;
                fenceModel.id = id;
            }
        } catch (Exception e) {
            NsLog.d(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModel;
    }

    /**
     * Reads the stored DATA of the fence history entry for this flow number; the returned model
     * has only fenceInfo set, and it is null when no history row exists or the query fails.
     */
    public synchronized FenceModel getHistoryFenceInfo(Context context, String flowNum) {
        Cursor cursor = null;
        FenceModel fenceModel = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{
                            "DATA"},
                    "FLOW_NUM=? and TYPE =?", new String[]{flowNum, PolicyTypeEnums
                            .POLICY_RESTRICTION_FENCE.getCode() + ""}, null);
            if (cursor != null && cursor.moveToFirst()) {
                fenceModel = new FenceModel();
                fenceModel.fenceInfo = cursor.getString(0);
            }
        } catch (Exception e) {
            NsLog.d(TAG, "getHistoryFenceInfo exception," + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModel;
    }

    /**
     * Returns the active rule rows whose FLOW_NUM differs from the given one, newest first. The
     * provider applies the flow filter, and the active check is done in Java below.
     */
    public synchronized List<FenceModel> getPoliciesExcludingFlow(Context context, String flowNum) {
        Cursor cursor = null;
        List<FenceModel> fenceModelList = null;
        try {
            String[] args = {flowNum};
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "TIME_RULE",
                            "LOC_RULE",
                            "MIX_RULE",
                            "DATA",
                            "FLOW_NUM",
                            "ACTIVED"},
                    "FLOW_NUM!=?", args,
                    "_id DESC");
            if (cursor != null) {
                fenceModelList = new ArrayList<FenceModel>();
                while (cursor.moveToNext()) {
                    boolean status = false;
                    int id = cursor.getInt(0);
                    String timeRule = cursor.getString(1);
                    String geoRule = cursor.getString(2);
                    String mixRule = cursor.getString(3);
                    String data = cursor.getString(4);
                    String flow = cursor.getString(5);
                    if (1 == cursor.getInt(6)) {
                        status = true;
                    }
                    // Inactive rows are dropped here rather than in the selection. For example,
                    // with rows A (active), B (inactive) and C (active) and the argument "A", the
                    // provider returns B and C and only C is kept.
                    if (status) {
                        FenceModel fenceModel = new FenceModel();
                        fenceModel.timeRule = timeRule;
                        fenceModel.geoRule = geoRule;
                        fenceModel.mixRule = mixRule;
                        fenceModel.fenceInfo = data;
                        fenceModel.flowNum = flow;
                        fenceModel.actived = true;
                        fenceModel.id = id;
                        fenceModelList.add(fenceModel);
                    }
                }
            }
            return fenceModelList;
        } catch (Exception e) {
            NsLog.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModelList;
    }

    /** Whether any fence policy is active now (ACTIVED = 1). */
    public synchronized boolean hasActiveFence(Context context) {
        // The call to the synchronized getActivePolicies succeeds because Java intrinsic locks are
        // reentrant for the thread that already holds them. A null list, from no cursor or a
        // failed query, is treated the same as no active policy.
        List<FenceModel> activePolicies = getActivePolicies(context);
        return activePolicies != null && !activePolicies.isEmpty();
    }

    /**
     * Every fence policy row, active or not, newest first. Null when the provider gives no cursor
     * or the query throws.
     */
    public synchronized List<FenceModel> getAllFencePolicies(Context context) {
        // Unlike the other getters, this method has a single return after the finally block; on a
        // mid-loop failure it still hands back whatever rows were added before the exception.
        Cursor cursor = null;
        List<FenceModel> fenceModelList = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.policyRuleUri, new String[]{
                            "_id",
                            "TIME_RULE",
                            "LOC_RULE",
                            "MIX_RULE",
                            "DATA",
                            "FLOW_NUM",
                            "ACTIVED"},
                    null, null,
                    "_id DESC");
            if (cursor != null) {
                fenceModelList = new ArrayList<FenceModel>();
                while (cursor.moveToNext()) {
                    FenceModel fenceModel = new FenceModel();
                    fenceModel.id = cursor.getInt(0);
                    fenceModel.timeRule = cursor.getString(1);
                    fenceModel.geoRule = cursor.getString(2);
                    fenceModel.mixRule = cursor.getString(3);
                    fenceModel.fenceInfo = cursor.getString(4);
                    fenceModel.flowNum = cursor.getString(5);
                    // Applies the same rule as the other getters: only a stored 1 marks the policy
                    // active.
                    fenceModel.actived = 1 == cursor.getInt(6);
                    fenceModelList.add(fenceModel);
                }
            }
        } catch (Exception e) {
            NsLog.d(TAG, "getAllFencePolicies exception," + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fenceModelList;
    }
}
