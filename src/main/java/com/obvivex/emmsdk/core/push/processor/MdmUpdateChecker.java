/*
 * Handles a push command that may start a client update check. handle parses the model's update
 * config JSON into an UpdateConfig. Only when its operate value is "1" does it ask
 * UpdateManagerImpl to check for a new version, and UiManager opens the update UI when the check
 * hands back non-null info. handle returns 1 for a missing, unparseable or handled config, and 0
 * only when an exception escapes.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.api.UpdateManager;
import com.obvivex.emmsdk.api.model.UpdateInfo;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.manager.update.UpdateManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief mdm update operation
 */

public class MdmUpdateChecker extends PushCommandHandler2 {
    private static final String TAG = "MdmUpdateChecker";

    public MdmUpdateChecker(Context context) {
        super(context);
    }

    /**
     * Parsed form of the push config; operate stays null when the JSON lacks the key or holds JSON
     * null.
     */
    public class UpdateConfig {
        private String operate;

        public String getOperate() {
            return operate;
        }
    }

    /**
     * @brief parse check config
     */
    private UpdateConfig parseUpdateConfig(String config) {
        // Empty text and malformed JSON both give null, so handle treats them alike; for example
        // {"operate":"1"} gives operate "1", while {} gives a config whose operate is null.
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        try {
            UpdateConfig updateConfig = new UpdateConfig();
            JSONObject jsonObject = new JSONObject(config);
            if (!jsonObject.isNull("operate")) {
                updateConfig.operate = jsonObject.getString("operate");
            }
            return updateConfig;

        } catch (JSONException e) {
        	NsLog.e(TAG, "exception:"+e);
            return null;
        }
    }

    @Override
    public int handle(PushModel model) {
        NsLog.d(TAG, "检测mdm更新");
        try {
            UpdateConfig config = parseUpdateConfig(model.getUpdateConfig());
            // A null config is still answered with 1, so an empty or bad config is not reported as
            // a failure.
            if (config == null) {
                return 1;
            }

            // Calling equals on the literal keeps a null operate from throwing; any value other
            // than "1" is acknowledged without a check.
            if ("1".equals(config.getOperate())) {
                UpdateManagerImpl.getInstance(context).checkNewVersion(new UpdateManager.CheckListener() {
                    @Override
                    public void onSuccess(UpdateInfo updateInfo) {
                        if(updateInfo != null) {
                            UiManager.openUpdateUI(updateInfo);
                        }
                    }

                    @Override
                    public void onFailed() {
                        NsLog.d(TAG, "mdm获取更新信息失败");
                    }
                });
            }
            return 1;

        } catch (Exception e) {
            NsLog.d(TAG, "检测mdm更新异常,异常信息:" + e);
            return 0;
        }
    }
}
