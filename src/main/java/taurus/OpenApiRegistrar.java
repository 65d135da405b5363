/*
 * Registered under the plugin name exclusive_openapi_register. Each getOpenApis call builds a new
 * list holding a fresh ExclusiveOpenApi followed by a fresh AuthOpenApi.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;
import com.alibaba.android.taurus.extension.open.auth.AuthOpenApi;
import com.alibaba.android.taurus.extension.open.exclusive.ExclusiveOpenApi;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin("exclusive_openapi_register")
public class OpenApiRegistrar implements OpenApiRegister {
    @Override
    public List<OpenApiModule> getOpenApis() {
        List<OpenApiModule> list = new ArrayList<>();
        list.add(new ExclusiveOpenApi());
        list.add(new AuthOpenApi());
        return list;
    }
}
