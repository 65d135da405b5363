/*
 * Base for strategies that group consecutive system messages through a set of named plugins. A
 * message qualifies when it is not recalled or shielded, is created by the system and some plugin
 * matches it. recordIdentity remembers the matching plugin, and buildBox stores it as the box's
 * handler. matchesCombineBox later asks that same plugin whether a new message belongs with the
 * box's first item or, before a box exists, with the last pending message.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CompositeCombineStrategy extends CombineStrategy {

    /**
     * Keyed by plugin name, so adding a second plugin with the same name replaces the first.
     * ConcurrentHashMap iteration does not follow insertion order, so when two plugins match,
     * addHandler order does not decide which one is picked.
     */
    private Map<String, MsgCombinePlugin> handlers = new ConcurrentHashMap<>();

    private MsgCombinePlugin matchedHandler;

    protected CompositeCombineStrategy(int combineType){
        super(combineType, 2);
    }

    protected void addHandler(MsgCombinePlugin handler){
        if (handler != null){
            handlers.put(handler.getPluginName(), handler);
        }
    }

    private MsgCombinePlugin isNormalMessage(Message bean) {

        for (MsgCombinePlugin plugin: handlers.values()){

            if ( plugin != null && plugin.matches(bean)){
                return plugin;
            }
        }

        return null;
    }

    @Override
    protected boolean matchesCandidate(Message bean) {
        if (bean == null){
            return false;
        }

        if (bean.recallStatus() == 1 || bean.shieldStatus() == 1) {
            return false;
        }

        if (bean.creatorType() != Message.CreatorType.SYSTEM){
            return false;
        }

        return isNormalMessage(bean) != null;
    }

    @Override
    protected boolean matchesCombineBox(Message bean) {

        MsgCombinePlugin sameHandler = null;

        // 2. 检查是否能追加到现有盒子
        if (combineBox != null) {

            Message firstItem = combineBox.getFirstItem();
            Object handler = combineBox.getCombineHandler();

            if (handler instanceof MsgCombinePlugin){
                sameHandler = (MsgCombinePlugin) handler;
                return sameHandler.isSameGroup(firstItem, bean);

            }

        } else if (matchedHandler != null &&
                !CollectionUtils3.isEmpty(pendingMessages)) {
            // 3. 同批次裸消息聚合
            Message lastPending = pendingMessages.get(pendingMessages.size() - 1);

            if (matchedHandler != null){
                sameHandler = matchedHandler;
                return sameHandler.isSameGroup(lastPending, bean);
            }
        }

        return false;
    }

    @Override
    protected void recordIdentity(Message bean) {
        matchedHandler = isNormalMessage(bean);
    }

    @Override
    protected CombineBox buildBox(List<Message> pendingItems) {
        CombineBox box = newBox(pendingItems);
        box.setCombineHandler(matchedHandler);
        return box;
    }

    /**
     * Resets matchedHandler along with the pending list, so a handler from one batch is not
     * applied to the next.
     */
    @Override
    protected void clearPending() {
        super.clearPending();
        matchedHandler = null;
    }

    /**
     * 默认不参与加载更多的向上聚合
     */
    @Override
    protected boolean allowsLoadPre() {
        return false;
    }

    protected abstract CombineBox newBox(List<Message> pendingItems);
}
