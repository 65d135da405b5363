/*
 * Groups set-role, cancel-role and delete-member system messages into System-displayed boxes of
 * combine type 1212 with display count 1000. Unlike the base class, it merges when earlier history
 * loads.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * 系统消息聚合（设置/取消管理员、删除群成员等）
 * 该聚合在模型上持有 combineHandler
 */
public class SystemCombineStrategy extends CompositeCombineStrategy {

    public SystemCombineStrategy(){
        super(1212);
        addHandler(new SetGroupRoleSysMsgPlugin());
        addHandler(new CancelGroupRoleSysMsgCombinePlugin());
        addHandler(new DeleteGroupRoleSysMsgPlugin());
    }

    @Override
    protected CombineBox newBox(List<Message> items) {
        CombineBox box = new CombineBox(1000, items, 1212);
        box.setDisplayType(MsgDisplayType.System);
        return box;
    }

    @Override
    protected boolean allowsLoadPre() {
        return true;
    }
}
