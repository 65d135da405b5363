/*
 * Turns a gateway JSON response into an ApiResult whose data is a list. It reads the success flag,
 * response code, message and tips, and re-parses the data field's JSON text as an array of the
 * target class when both the data and a type exist.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

public class ListResultMapper extends AecpGatewayResultParser {

    @Override
    protected ApiResult parseResultBody(JSONObject jsonObject, String dataKey, Type type) {
        boolean success = jsonObject.getBoolean("success");

        Object data = jsonObject.getObject("data",Object.class);

        String responseCode = jsonObject.getString("responseCode");
        String errorMsg = jsonObject.getString("responseMessage");
        String tips = jsonObject.getString("responseTips");

        // Without a type, data stays as fastjson parsed it, and dataKey is not read here.
        if(data != null && type != null) {
            data = JSON.parseArray(data.toString(), (Class)type);
        }

        ApiResult result = new ApiResult(data,responseCode,errorMsg, success);

        result.setTips(tips);

        return result;
    }
}
