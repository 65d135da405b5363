package taurus;

import com.alibaba.wukong.im.CreateConversationParams;

import java.util.HashMap;

/**
 * 会话操作
 */
public abstract class ConversationPlugin implements SinglePlugin {

    /**
     * 请求创建conversation的参数转换
     *
     * @param params
     * @param extension 转换前参数
     * @return 转换后参数
     */
    public HashMap<String, String> transformParams(CreateConversationParams params, HashMap<String, String> extension) {
        // By default the extension map is returned as given, and params are ignored.
        return extension;
    }
}
