/*
 * Gates and sequences the contact-select onboarding guide through a lazily created shared
 * instance. showGuide queues a step with GuideManager3, and showGuideOnce shows the guide only
 * after both step flags are set, then clears them so both must be set again. The tenant_config key
 * "contact_select_guide" can switch either call off.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.taurus.config.ConfigService;

public class ContactSelectGuideManager {

    private static ContactSelectGuideManager instance;

    public boolean firstStepDone = false;
    public boolean secondStepDone = false;

    public static ContactSelectGuideManager getInstance() {
        if (instance == null) {
            instance = new ContactSelectGuideManager();
        }
        return instance;
    }

    private boolean isGuideEnabled(String key) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // Boolean.parseBoolean yields true only for "true" ignoring case, so any other stored
            // string disables the guide.
            String configValue = configService.getString("tenant_config", key, "true");
            return Boolean.parseBoolean(configValue);
        }
        return true; // Default to true if config service is unavailable
    }

    public void showGuide(int sourceActionWeight, View singleAction, String describeText, String name, String phoneNumber) {
        if (!isGuideEnabled("contact_select_guide")) {
            return;
        }
        GuideManager3.getInstance().addStep(sourceActionWeight, singleAction, describeText,name,phoneNumber);
    }

    public void showGuideOnce(Context context, String name) {
        if (!isGuideEnabled("contact_select_guide")) {
            return;
        }

        if (firstStepDone && secondStepDone) {
            GuideManager3.getInstance().showGuide(context, name);
            firstStepDone = false;
            secondStepDone = false;
        }
    }

    public void setFirstStepDone(boolean done) {
        firstStepDone = done;
    }

    public void setSecondStepDone(boolean done) {
        secondStepDone = done;
    }
}
