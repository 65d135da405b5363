package taurus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 消息通知的声音与震动配置
 */
public class NotifySettings {
    @Expose
    @SerializedName("sound")
    private int soundMode = 0;

    @Expose
    @SerializedName("vibrate")
    private int vibrate = 1;

    /**
     * 有参构造函数，用于初始化配置对象
     * @param soundMode 声音模式
     * @param vibrate 是否震动 true 是，false 否
     */
    public NotifySettings(int soundMode, boolean vibrate) {
        this.soundMode = soundMode;
        this.vibrate = vibrate ? 1 : 0;
    }

    /**
     * 判断声音是否打开
     * @return 声音是否打开
     */
    public boolean isSoundActive() {
        // Any mode other than 1 counts as active, e.g. 0 or 2.
        return this.soundMode != 1;
    }


    /**
     * 获取声音模式
     * @return 声音模式
     */
    public int getSoundMode() {
        return this.soundMode;
    }

    /**
     * 是否震动
     * @return 是否震动
     */
    public boolean isVibrateEnabled() {
        return this.vibrate != 0;
    }

}
