package cn.norvavio.moffice.common.statistics;

/**
 * What the statistics module is started with: the account, the channel and the debug switch.
 */
public class InitAppParams {

    private final String accountId;
    private final String channel;
    private final boolean debugMode;

    public InitAppParams(String accountId, String channel, boolean debugMode) {
        this.accountId = accountId;
        this.channel = channel;
        this.debugMode = debugMode;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
