/*
 * Prints the cause's stack trace; in debug running mode it then rethrows the cause wrapped in a
 * RuntimeException, and otherwise records the stack trace under the json trace.
 */
package taurus;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;

/**
 * Json 转换异常处理器
 */
public class JsonErrorHandler {
	
	/**
	 * 处理 Json 转换异常，调试模式下直接抛出
	 */
	protected static void handleJsonError(Throwable cause) {
		if (cause != null) {
			cause.printStackTrace();
		}
		if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG)
			throw new RuntimeException(cause);
		else {
		    String log = "json convert fail :" + Log.getStackTraceString(cause);
			TraceUtil.recordTrace("json",null,log);
		}
	}

}
