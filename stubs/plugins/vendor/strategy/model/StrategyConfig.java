// Stand-in for the vendor strategy library's configuration (plugins.vendor.strategy), which no
// registry serves: the called members only, holding what the SDK sets.
package plugins.vendor.strategy.model;

public class StrategyConfig {
    private int expire;
    private int guardMode;

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setGuardMode(int guardMode) {
        this.guardMode = guardMode;
    }
}
