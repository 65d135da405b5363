/*
 * Decides whether a cached scene context needs refreshing by asking a list of UpdateStrategy
 * checks in order, stopping at the first one that answers yes. Each strategy's name and answer is
 * appended to one log line, which is written once: either at the first positive answer or after
 * every strategy has said no.
 */
package taurus;

import com.alibaba.android.dingtalkim.context.model.SceneContextObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class CompositeStrategy implements UpdateStrategy{

    private UpdateStrategy[] strategies;

    public CompositeStrategy(){
        this(null);
    }

    /**
     * A null or empty array falls back to the expiry, version and language checks, run in that
     * order.
     */
    public CompositeStrategy(UpdateStrategy[] strategies){
        if (strategies == null || strategies.length <= 0) {
            this.strategies = new UpdateStrategy[]{
                    new ExpireStrategy(),
                    new VersionStrategy(),
                    new LanguageStrategy()
            };
        } else {
            this.strategies = strategies;
        }
    }

    @Override
    public boolean needUpdate(SceneContextObject sceneContext) {
        // A missing context counts as needing an update before any strategy runs, so the member
        // strategies that read context fields directly never receive null.
        if (sceneContext == null) {
            return true;
        }

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();

        for(UpdateStrategy strategy : strategies){
            // A null entry is logged as "type=null" and skipped rather than ending the check.
            if (strategy == null) {
                sb.append(";type=null");
                continue;
            }

            boolean needUpdate = strategy.needUpdate(sceneContext);

            sb.append(";type=").append(strategy.getName()).append(",needUpdate=").append(needUpdate);

            // Short-circuits. With the default list, an expired context returns true and neither
            // the version check nor the language check runs.
            if (needUpdate) {
                Logger3.log("SceneContextStrategy",sb.toString());
                return true;
            }
        }

        Logger3.log("SceneContextStrategy",sb.toString());

        return false;
    }

    @Override
    public String getName() {
        return "SceneContextStrategy";
    }
}
