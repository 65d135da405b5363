package taurus;

import java.util.UUID;

/**
 * Makes the unique ids that RPC requests carry (rpcUuid), so a retried request can be told apart
 * from a new one.
 */
public final class IdGenerator {

    private static final IdGenerator INSTANCE = new IdGenerator();

    private IdGenerator() {
    }

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    /** A new random id. */
    public String nextId() {
        return UUID.randomUUID().toString();
    }
}
