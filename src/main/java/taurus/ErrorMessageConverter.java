/*
 * Logs every error code and message. For code 100010 it returns an empty string, hiding the
 * message; every other message passes through unchanged.
 */
package taurus;

import android.text.TextUtils;

public class ErrorMessageConverter implements ErrorConverter {

  @Override public String convert(String errorCode, String errorMsg) {
    TaurusLogger.error("_IM_GD_", "ErrorConverterImpl", "code: " + errorCode + ", reason:" + errorMsg);
    if (TextUtils.equals("100010", errorCode)) return "";
    return errorMsg;
  }
}
