/*
 * Crash-log listener that only writes the reported log path, its crash-type label and the
 * emergency text to the error log.
 */
package taurus;

public class CrashCallback implements CrashLogListener{
    public String crashType = "crash_java";
    public CrashCallback( String crashType){
        this.crashType = crashType;
    }
    @Override
    public void onLog(String log,  String emergency) {
        XCrashLogger.logError("CrashCallback","log path: "+log +"，crashType" + crashType+", emergency: " + emergency);
    }
}
