package taurus;

import com.alibaba.taurus.todo.model.TodoUserConfig;

public interface TodoConfigClient extends Action{
    //修改配置
    Cancelable updateUserConfig(String key, boolean enable, SignCallback<Void> callback);
    //查询配置
    Cancelable fetchUserConfig(SignCallback<TodoUserConfig> callback);
}
