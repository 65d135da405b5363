package taurus;

import com.alibaba.dinggov.bundle.base.BaseBizServiceResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.JSONToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.List;

/**
 * Adapts raw network results to a SignCallback by parsing the string payload into the type the
 * callback declares. With a null callback every method does nothing.
 */
public class CallbackAdapter<T> implements SignCallback<BaseBizServiceResponse<String>> {

    private SignCallback callback;
    private Class dataType;

    /**
     * The network task reads the type it parses a response into from this class's SignCallback
     * type argument: the business envelope, whose payload is then parsed here.
     */
    @Override
    public void onError(ApiError error) {
        this.onFailure(error);
    }

    @Override
    public void onSuccess(BaseBizServiceResponse<String> response) {
        this.handleResponse(response);
    }

    public CallbackAdapter(SignCallback<T> callback) {
        if (callback == null) {
            return;
        }
        // The type comes from the callback's first interface when it is parameterized; a raw
        // callback takes the type argument of the adapter's own subclass, as
        // new CallbackAdapter<ContactApplyViewModel>(callback) {} names it (else the cast below
        // throws). For example,
        // SignCallback<List<Property>> gives Property (a Kotlin List<? extends Property> as well) and
        // SignCallback<PageInfo<Staff>> gives raw PageInfo. A type variable leaves dataType null,
        // so every response then fails.
        this.callback = callback;
        // Resolve the callback's data type; for a List the element type is used
        Type generic = callback.getClass().getGenericInterfaces()[0];
        Type rawType = ((ParameterizedType) (generic instanceof ParameterizedType ? generic : getClass().getGenericSuperclass())).getActualTypeArguments()[0];
        if (rawType instanceof Class) {
            dataType = (Class) rawType;
        } else if (rawType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) rawType;
            dataType = (Class) parameterizedType.getRawType();
            if (List.class.getName().equals(dataType.getName())) {
                Type element = parameterizedType.getActualTypeArguments()[0];
                dataType = (Class) (element instanceof WildcardType ? ((WildcardType) element).getUpperBounds()[0] : element);
            }
        }
    }

    public void onFailure(ApiError error) {
        if (callback == null) {
            return;
        }
        callback.onError(error);
    }

    public void handleResponse(BaseBizServiceResponse<String> response) {
        if (callback == null) {
            return;
        }
        if (!response.success) {
            callback.onError(new ApiError(response.responseCode, response.responseMessage));
            return;
        }
        Object result = null;
        String json = "";
        if (response.data instanceof String) {
            json = response.data;
        } else if (response.data != null) {
            json = response.data.toString();
        }
        if (dataType != null) {
            // A payload starting with "[" is parsed as a list of dataType. Anything else,
            // including an empty payload, is parsed as a single object.
            if (json.startsWith(JSONToken.name(JSONToken.LBRACKET))) {
                try {
                    result = JSON.parseArray(json, dataType);
                } catch (Exception e) {
                    TaurusLogger.error("Network", SignCallback.class.getName(), "result is not JsonArray");
                }
            } else {
                try {
                    result = JSON.parseObject(json, dataType, Feature.SupportNonPublicField);
                } catch (Exception e) {
                    TaurusLogger.error("Network", SignCallback.class.getName(), "result is not object of " + dataType.getName());
                }
            }
        }
        // Parse errors, a null or empty payload and an unresolved dataType all end here as failure
        // code -1.
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(new ApiError("-1", TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_request_parse_error)));
        }
    }
}
