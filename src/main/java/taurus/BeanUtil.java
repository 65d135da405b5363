/*
 * Two static helpers. One copies an object's own non-static, non-null fields into a name-to-value
 * map by reflection. The other decides whether a request token agrees with the locally stored one;
 * AecpGatewayResultParser consults it before forcing a logout.
 */
package taurus;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BeanUtil {
    /**
     * getDeclaredFields covers only the bean's own class, not superclasses. setAccessible lets
     * private fields be read, and null values are left out of the map. Reflection exceptions
     * propagate to the caller.
     */
    public static Map<String, Object> toFieldMap(Object bean) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String name = field.getName();
            Object value = field.get(bean);
            if (value != null) {
                map.put(name, value);
            }
        }
        return map;
    }

    /**
     * 判断请求的token于当前本地存储token是否一致
     * - 请求的token为空 一致
     * - 本地无token 一致
     * - 本地token值相同 一致
     *
     * @param requestToken 请求使用的token
     * @return 本地token一致 true, 本地token不一致 false
     */
    public static boolean isTokenInconsistent(String requestToken){

        // When this switch is on, the answer is true whatever the tokens are; a missing switch
        // counts as "false".
        if (ConfigHelper.isConfigEnabled("app_config", "1206_no_check_token_consistent", "false")) {
            NetworkLogger.logError("BeanUtil", "CHECK_TOKEN_ENABLE is true");
            return true;
        } else if (TextUtils.isEmpty(requestToken)) {
            // 没有token传入
            NetworkLogger.logError("BeanUtil", "tokenNotConsistent requestToken isEmpty");
            return true;
        }
        // The answer is true in every case except a non-empty local token that differs from a
        // non-empty request token. For example, request "a" with local "b" gives false, and
        // request "a" with local "a" gives true. A missing SignItem service also gives true.
        SignItem service = TaurusSdk.getService(SignItem.class);

        if (service != null) {
            String localToken = service.getLabel();
            if(TextUtils.isEmpty(localToken)) {
                NetworkLogger.logDebug("BeanUtil", "tokenNotConsistent localToken isEmpty");
                // 本地用户已经登出
                return true;
            } else if (localToken.equals(requestToken)){
                NetworkLogger.logError("BeanUtil", "tokenNotConsistent localToken.equals(requestToken)");
                // 如果本地用户取到的token与请求中使用的token一致
                return true;
            }
            NetworkLogger.logError("BeanUtil", "tokenNotConsistent requestToken is empty or no equal");
            return false;
        } else {
            NetworkLogger.logDebug("BeanUtil", "CommonAccountService is null");
            return true;
        }
    }
}
