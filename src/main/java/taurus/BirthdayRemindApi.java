package taurus;

/**
 *
 * @see BirthdayRemindApiImpl
 */
public interface BirthdayRemindApi {

    /**
     * 设置生日提醒开关
     */
    void updateBirthdayRemind(boolean enabled, DataCallback2<Void> callback);
}
