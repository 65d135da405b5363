/*
 * Logging front end that labels every line with module SU and writes to BaseLog's default
 * directory. The three-argument forms ignore their first argument and log the message with the
 * second as the tag. That is how SharedPreferenceDbManager's calls end up tagged with its own
 * name.
 */
package com.obvivex.emm.support.log;

public abstract class NQLog extends BaseLog {

  // 子模块TAG，需要修改为当前子模块的Tag
  private static final String DEF_MODULE = "SU";

  public static void d(String tag, String message){
    BaseLog.printlns(null, DEF_MODULE,DEBUG,tag,message,null);
  }

  public static void e(String tag, String message){
    BaseLog.printlns(null, DEF_MODULE,ERROR,tag,message,null);
  }

  public static void i(String tag, String message){
    BaseLog.printlns(null, DEF_MODULE,INFO,tag,message,null);
  }

  public static void d(String tag, Throwable throwable){
    BaseLog.printlns(null, DEF_MODULE,DEBUG,tag,null,throwable);
  }

  public static void e(String tag, Throwable throwable){
    BaseLog.printlns(null, DEF_MODULE,ERROR,tag,null,throwable);
  }

  public static void i(String tag, Throwable throwable){
    BaseLog.printlns(null, DEF_MODULE,INFO,tag,null,throwable);
  }

  public static void d(String tag, String module, String message){
    d(module,message);
  }

  public static void e(String tag, String module, String message){
    e(module,message);
  }

  public static void i(String tag, String module, String message){
    i(module,message);
  }
}
