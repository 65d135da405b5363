package taurus;

import com.alibaba.wukong.im.Message;

/**
 * 延迟聚合规则接口。每条规则通过 matches 判断是否适用于该消息，
 * createBox 创建该消息对应的盒子，在 ExtMessageCombineManager 中
 * 完成统一的单条/合并逻辑。
 */
public interface CombineHandler {

    /**
     * 判断该消息是否适用于本规则进行延迟聚合。
     */
    boolean matches(Message msg);

    /**
     * 为该消息创建盒子。
     */
    CombineBox createBox(Message msg);
}
