package taurus;

import com.alibaba.laiwang.photokit.compress.CompressEventType;

/**
 * The end of one picture's asynchronous compression, as CompressEventBus hands it on.
 */
public class CompressEvent {
    private final CompressEventType type;
    private final CompressParams params;

    public CompressEvent(CompressEventType type, CompressParams params) {
        this.type = type;
        this.params = params;
    }

    public CompressEventType getType() {
        return type;
    }

    public CompressParams getParams() {
        return params;
    }
}
