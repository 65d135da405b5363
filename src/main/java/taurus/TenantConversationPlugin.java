/*
 * Adds the current realm id as "tenantId" to conversation-creation params, creating a one-entry
 * map when none is given; an existing tenantId is overwritten.
 */
package taurus;

import com.alibaba.wukong.im.CreateConversationParams;

import java.util.HashMap;

/**
 * 租户相关的会话插件
 * 创建会话时，给会话参数附带上租户id
 */
public class TenantConversationPlugin extends ConversationPlugin {
    @Override
    public HashMap<String, String> transformParams(CreateConversationParams params, HashMap<String, String> oldParams) {
        if (oldParams == null) {
            oldParams = new HashMap<>(1);
        }
        oldParams.put("tenantId", SessionManager.getInstance().getRealmId() );
        return oldParams;
    }
}
