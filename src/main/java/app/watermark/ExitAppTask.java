package app.watermark;

/**
 * Posted by executeConfig when the policy disables the app: ends it as the SDK's exit does.
 */
class ExitAppTask implements Runnable {

    @Override
    public void run() {
        SandboxSdkImpl.getInstance().onAppExit();
    }
}
