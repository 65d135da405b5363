/*
 * Wraps fastjson parsing so that a parse exception is logged together with the input text instead
 * of being thrown.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParseUtil {
  /**
   * Returns null when parsing fails.
   */
  public static JSONObject parseObject(String json) {
    try {
      return JSON.parseObject(json);
    } catch (Exception e) {
      TaurusLogger.logThrowable("JsonUtil", "parse error: " + json, e);
      return null;
    }
  }

  public static <T> T parse(String json, Class<T> cls) {
    try {
      return JSON.parseObject(json, cls);
    } catch (Exception e) {
      TaurusLogger.logThrowable("JsonUtil", "parse error: " + json, e);
      return null;
    }
  }

  /**
   * Returns an empty list, not null, when parsing throws.
   */
  public static <T> List<T> parseList(String json, Class<T> cls) {
    try {
      return JSON.parseArray(json, cls);
    } catch (Exception e) {
      TaurusLogger.logThrowable("JsonUtil", "parse error: " + json, e);
      return new ArrayList<>();
    }
  }
}
