package com.obvivex.emmsdk.core.fence;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.business.push.PolicyParser;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the stored fence policy rules (the policy rule table).
 */
public class FenceUtil {

    private static final String TAG = "FenceUtil";

    /**
     * Sets ACTIVED of the rule rows that hold this rule, as it is stored: a time rule by its
     * timeFence part, a geo rule by its geoFence part, a mixed rule as received. An empty rule
     * changes nothing.
     */
    public static int updateRuleState(Context context, String rule, int state) {
        if (TextUtils.isEmpty(rule)) {
            return 0;
        }
        String timeRule = PolicyParser.getStringByTag(rule, "timeFence");
        String locRule = PolicyParser.getStringByTag(rule, "geoFence");
        ContentValues values = new ContentValues();
        values.put("ACTIVED", state);
        StringBuilder selection = new StringBuilder("MIX_RULE=?");
        List<String> args = new ArrayList<String>();
        args.add(rule);
        if (!TextUtils.isEmpty(timeRule) && TextUtils.isEmpty(locRule)) {
            selection.append(" or TIME_RULE=?");
            args.add(timeRule);
        }
        if (!TextUtils.isEmpty(locRule) && TextUtils.isEmpty(timeRule)) {
            selection.append(" or LOC_RULE=?");
            args.add(locRule);
        }
        int count = 0;
        try {
            count = context.getContentResolver().update(ProviderUris.policyRuleUri, values,
                    selection.toString(), args.toArray(new String[args.size()]));
        } catch (Exception e) {
            NsLog.e(TAG, "updateRuleState exception:" + e);
        }
        NsLog.d(TAG, "updateRuleState " + state + ", rows:" + count);
        return count;
    }
}
