/*
 * Implements the agent service mostly by delegation. Launching an agent opens the mask activity
 * only when recording permission is already held. Otherwise it asks for RECORD_AUDIO and, if the
 * user denies it, shows a dialog that names the app. The long-press agent names come from the
 * remote tenant config, fall back to a local setting and are split on commas. Showing guidance is
 * handed to the AIGuidanceManager singleton.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.taurus.ai.agent.kit.AIAgentMaskActivity;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIAgentServiceImpl implements AIAgentService {

    @Override
    public TouchHandler getGestureHandler() {
        // A new calculator is returned on each call, so no gesture state is shared between
        // callers.
        return new MotionEventCalculator();
    }

    @Override
    public void launchAgent(final Context context, final String agentName) {
        if (AiAgentUtils.hasRecordPermission()) {
            AIAgentMaskActivity.start(context, agentName);
        } else {
            PermissionRequester.with(context, new String[]{"android.permission.RECORD_AUDIO"})
                .onGranted(new Runnable() {

                    // Granting permission does not launch the agent; the caller has to invoke
                    // launchAgent again.
                    @Override
                    public void run() {
                        // 授权后不做处理
                    }
                }).onDenied(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to a generic app label when the app name is empty, so the
                        // hint never has a blank placeholder.
                        String appName = AppUtils2.getAppName(TaurusManager.getApplication());
                        if (TextUtils.isEmpty(appName)) {
                            appName = TaurusManager.getApplication().getString(ResourceIds9.string.taurus_ai_permission_tip_app);
                        }
                        String tip = TaurusManager.getApplication().getString(ResourceIds9.string.taurus_ai_permission_denied_hint_text, appName);
                        // The cast requires the launching context to be an Activity; any other
                        // Context type throws ClassCastException here.
                        AiAgentUtils.showRecordPermissionDeniedDialog((Activity) context, tip);
                    }
                }).request();
        }
    }

    @Override
    public List<String> getLongPressAgentNames() {
        // When the config service is unavailable the local setting is not read either, and the
        // result is an empty list.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        String agentNamesString;
        if (configService != null) {
            agentNamesString = configService.getString("tenant_config", "aiLongPressAgentNames", "");
            // 远程配置为空时读取本地配置
            if (StringUtils4.isEmpty(agentNamesString)) {
                agentNamesString = SettingUtil.getString2(ResourceIds9.string.aiLongPressAgentNames);
            }
        } else {
            agentNamesString = "";
        }

        if (StringUtils4.isEmpty(agentNamesString)) {
            return Collections.emptyList();
        }

        List<String> names = new ArrayList<>();

        try {
            String[] namesArray = agentNamesString.split(",");

            // Only spaces are removed and empty items are kept: "a, b,,c" gives a, b, "", c, while
            // String.split drops trailing empties, so "a,b," gives only a, b.
            for (String nameItem : namesArray) {
                // 去除空格
                nameItem = nameItem.replace(" ", "");
                names.add(nameItem);
            }

        } catch (Exception e) {
            TaurusLogger2.logException("AIAgentServiceImpl", "parse agentNamesString(" + agentNamesString + ") failed.", e);
        }

        return names;
    }

    @Override
    public void showGuidance(String targetAgentName, View anchorView) {
        AIGuidanceManager.getInstance().showGuidance(targetAgentName, anchorView);
    }

}
