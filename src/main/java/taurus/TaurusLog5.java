/*
 * Static helpers that pass a tag and message to TaurusLogger with the fixed first argument
 * "taurusWeb".
 */
package taurus;

public class TaurusLog5 {

    public static void info(String tag,String msg){
        TaurusLogger.debug("taurusWeb",tag,msg);
    }

    public static void debug(String tag,String msg){
        TaurusLogger.info("taurusWeb",tag,msg);
    }

    public static void warn(String tag,String msg){
        TaurusLogger.warn("taurusWeb",tag,msg);
    }

    public static void error(String tag,String msg){
        TaurusLogger.error("taurusWeb",tag,msg);
    }

    /**
     * Passes the throwable through along with the message.
     */
    public static void logThrowable(String tag,String msg,Throwable throwable){
        TaurusLogger.errorWithThrowable("taurusWeb",tag,msg,throwable);
    }

}
