/*
 * Holds a JS API error as a code, a message and optional org.json data, and can hand that data
 * over as a fastjson object.
 */
package taurus;

import org.json.JSONObject;

public class JsApiError {
  
  private String code;
  private String message;
  private JSONObject data;
  
  public JsApiError() {
    
  }
  
  public JsApiError(String code, String message) {
    this.code = code;
    this.message = message;
  }
  
  public String getCode() {
    return code;
  }
  
  public String getMessage() {
    return message;
  }
  
  public JSONObject getData() {
    return data;
  }
  
  public com.alibaba.fastjson.JSONObject getFastJsonData() {
    if (data == null) {
      return null;
    }
    try {
      // Converts by serialising the data to text and parsing it again, so each call builds a new
      // object; null data or a parse failure yields null.
      return com.alibaba.fastjson.JSONObject.parseObject(data.toString());
    } catch (Exception e) {
      // 解析失败时返回 null
    }
    return null;
  }
}
