/*
 * The outcome callbacks PermissionRequester2 invokes on the listener passed with a request.
 */
package taurus;

public interface PermissionListener {
    /**
     * 已有权限
     */
    void grant();

    /**
     * 被拒绝
     */
    void onDenied();
    
    /**
     * 被拒绝且不再弹出系统权限请求弹窗
     * 由UI层自行引导开启
     */
    void onNeverAsk();
    
    /**
     * 需要用户理由重新申请权限
     */
    void showRation();
}
