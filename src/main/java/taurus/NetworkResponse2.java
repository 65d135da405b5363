/*
 * Exposes a Call2 result as ResponseData2, decoding the body as UTF-8 on first access and caching
 * the text.
 */
package taurus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络响应
 * 包含数据、状态码、消息
 */
public class NetworkResponse2 implements ResponseData2 {
    private String body;
    private Call2 rawResponse;
    public NetworkResponse2(Call2 rawResponse){
        this.rawResponse = rawResponse;
    }


    /**
     * 响应体（按UTF-8转换为字符串）
     */
    @Override
    public String getBody(){
        if(body==null){
            try {
                // On failure the error is logged and body stays null, so a later call retries the
                // decode.
                body = new String(rawResponse.getBytedata(),"UTF-8");
            } catch (Exception e) {
                NetworkLogger.logError("getBody",e.getMessage());
            }
        }
        return body;
    }

    /**
     * 响应体（字节形式）
     */
    @Override
    public byte[] getData() {
        return rawResponse.getBytedata();
    }

    @Override
    public int getStatusCode() {
        // -5 and an empty message stand for a missing raw response.
        return rawResponse == null ? -5 : rawResponse.getStatusCode();
    }

    @Override
    public String getMessage() {
        return rawResponse == null ? "" : rawResponse.getDesc();
    }
    /**
     * 用于提取响应头中的某些字段
     */
    @Override
    public Map<String,String> getResponseHeaders(){
        // Only the first Request-Id value is copied. The map is empty when that header is absent
        // and null when there is no raw response.
        if(rawResponse==null)return null;
        Map<String,String> map = new HashMap<>();
        if(rawResponse.getConnHeadFields()!=null){
            List<String> headerList = rawResponse.getConnHeadFields().get("Request-Id");
            if(headerList!=null&&!headerList.isEmpty()){
                map.put("Request-Id",headerList.get(0));
            }
        }
        return map;
    }
}
