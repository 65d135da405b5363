/*
 * Process-wide watermark controller. initConfig reads a remote on/off flag and the JSON config,
 * and isWatermarkEnabled reports whether a custom watermark applies. drawNativeWaterMask puts a
 * WatermarkDrawable behind a view once the view has a size. The config, enabled and
 * useCustomWatermark fields are shared by all of these. enabled starts false, so nothing is
 * reported enabled before initConfig sees the flag set.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingguard.core.watermark.WatermarkConfig;
import com.obvivex.dingguard.guard.EmmGuardManagerImp;
import com.obvivex.dingguard.util.NsLog;
import com.obvivex.emmsdk.base.spInfo.DDLoginInfo;

public class WatermarkManager {
    static String tag = "TaurusWaterMaker";
    private WatermarkConfig config;
    boolean enabled;

    boolean useCustomWatermark = true;

    private WatermarkManager() {
        this.enabled = false;
    }

    private static volatile WatermarkManager instance;

    /**
     * Double-checked locking. The volatile field makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    public static WatermarkManager getInstance() {
        if (instance == null) {
            synchronized (WatermarkManager.class) {
                if (instance == null) {
                    instance = new WatermarkManager();
                }
            }
        }
        return instance;
    }

    public synchronized void initConfig(String s) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        String useCustomWaterMaker = configService.getConfig("app_config", "use_custom_water_maker", "true");
        // parseBoolean yields true only for "true", ignoring case. Every other string, including
        // null, turns the feature off.
        this.enabled = Boolean.parseBoolean(useCustomWaterMaker);

        if(this.enabled) {
            try {
                WatermarkConfig watermarkConfig = JSON.parseObject(s, WatermarkConfig.class);
                // This goes through getInstance, which returns this same object, so the nested
                // synchronized call re-enters the lock already held.
                WatermarkManager.getInstance().setWatermarkConfig(watermarkConfig);

                //如果开启定制水印，并且前面的配置都没有问题
                useCustomWatermark = enabled;
                DingguardLog.error(tag,"initConfig:"+s);

            } catch (Exception e) {
                DingguardLog.logException(tag,"initConfig error",e);
                // A parse failure turns the custom watermark off, while leaving enabled and the
                // previous config in place.
                useCustomWatermark = false;
            }
        } else {
            useCustomWatermark = false;
        }
    }

    /**
     * 判断是否有水印配置，是否启用水印
     */
    public boolean isWatermarkEnabled() {

         //如果config为空，需要重新从本地读下配置。
        if(config == null){
            try {
                String localWaterMark = EmmGuardManagerImp.getInstance().getH5WaterMarkConfig(null);
                DingguardLog.debug(tag,"getH5WaterMarkConfig = " + localWaterMark);
                // A null config is reloaded from the locally stored H5 config. A failed parse is
                // only logged and leaves config null, so the method returns false.
                config = JSON.parseObject(localWaterMark, WatermarkConfig.class);
            }catch (Exception e){
                DingguardLog.error(tag, "isUseCustomWaterMaker = " + e.getMessage());
            }
        }
        return config != null && useCustomWatermark && enabled;
    }

    public synchronized void setWatermarkConfig(WatermarkConfig config) {
        //如果开启定制水印，并且前面的配置都没有问题
        DingguardLog.error(tag,"setWatermarkConfig:"+config);
        useCustomWatermark = enabled;
        this.config = config;
    }

    public void drawNativeWaterMask(final Activity activity, final View view, final String page){

        DingguardLog.verbose(WatermarkManager.tag, "drawNativeWaterMask = " + activity + "," + view + "," + page);

        // Nothing is drawn unless the ding_guard_enable setting reads true.
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }

        if (activity == null) {
            return;
        }

        int width = 0;
        int height = 0;
        if (view != null) {
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        // A null or not-yet-measured view reports 0. For a non-null view, drawing is deferred to
        // the first layout pass that gives it a nonzero width and height.
        if (width != 0 && height != 0) {
            drawNativeWaterMark(activity, view, page);
        } else {
            DingguardLog.error(WatermarkManager.tag, "drawNativeWaterMask failed, width = " + width + ", height = " + height);
            if (view == null) {
                return;
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view.getWidth() != 0 && view.getHeight() != 0) {
                        // The listener removes itself before drawing, so later layouts don't
                        // repeat the draw. Until both sizes are nonzero it stays registered and
                        // checks again on each layout.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        drawNativeWaterMark(activity, view, page);
                    }
                }
            });
        }
    }
    public void drawNativeWaterMark(Activity activity,  View view, String pageName) {
        SignStep signStep = TaurusSdk.getService(SignStep.class);
        String subtitle = "";
        if (signStep != null) {
            subtitle = signStep.getSubtitle();
            DingguardLog.verbose(WatermarkManager.tag, "user = " + subtitle);
        }

        String userIdForDD = DDLoginInfo.getUserIdForDD();
        NsLog.d("EmmGuardManagerImp", "drawNativeWaterMark current userid is ===  " + userIdForDD + "   afferent userid === " + subtitle);
        // Draws only when no login user id is known, or when it equals the SignStep subtitle. For
        // another user, the view's background is left untouched.
        if (TextUtils.isEmpty(userIdForDD) || userIdForDD.equals(subtitle) ) {
            DingguardLog.debug("EmmGuardManagerImp", "start drawCustomWaterMark");
            // isTargetPage is false while config is null, so a WatermarkDrawable is only built
            // with a non-null config. The clearing branch also removes any existing background of
            // the view.
            if (activity.isDestroyed() || !isTargetPage(pageName)) {
                view.setBackground(null);
            } else {
                view.setBackground(new WatermarkDrawable(activity,config));
            }
        }
    }

    /**
     * Matches only when watermarkStatus > 0 and a target entry has the same name and value 1.
     * Returns false while config is null.
     */
    public boolean isTargetPage(String pageName) {

        // pageName is dereferenced once the loop reaches an entry, so it must be non-null whenever
        // targetPages has entries.
        if(config != null && config.watermarkStatus > 0 && config.targetPages != null){
            for (WatermarkConfig.WatermarkItem targetPage : config.targetPages) {
                if(pageName.equals(targetPage.name) && targetPage.value == 1){
                    return !false;
                }
            }
        }
        return false;
    }
}
