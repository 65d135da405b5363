package taurus;

/**
 * Debug switches that hold for the whole process; debugFlag starts as the running mode set in
 * TaurusManager (on in debug builds).
 */
public class DebugSwitches {
    public static boolean debugFlag = TaurusManager.isDebug();
}
