/*
 * Plugin registered under "h5_login_stub_action" that always reports itself disabled and returns a
 * new default ActionState on every call.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("h5_login_stub_action")
public class H5LoginStubPlugin extends ActionWithState {
    @Override
    public ActionWithState.ActionState getActionState() {
        return new ActionWithState.ActionState();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
