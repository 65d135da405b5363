/*
 * In the main process, registers CardDataHandler as a JS API handler on the web page controller
 * service obtained from the SDK.
 */
package taurus;

public class DynamicCardLaunchTask extends AlphaTask {

    public DynamicCardLaunchTask() {
        super("DynamicCard");
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        WebPageController instance = TaurusSdk.getService(WebPageController.class);
        instance.registerJsApi(new CardDataHandler());
    }
}
