package taurus;

import com.alibaba.laiwang.photokit.compress.CompressEventType;

import java.util.EnumSet;
import java.util.Set;

/**
 * Hears, through CompressEventBus, the compression events of the types it listens for.
 */
public abstract class CompressEventListener {
    private final Set<CompressEventType> types = EnumSet.noneOf(CompressEventType.class);

    public CompressEventListener(CompressEventType type) {
        addListenType(type);
    }

    public void addListenType(CompressEventType type) {
        if (type != null) {
            synchronized (types) {
                types.add(type);
            }
        }
    }

    /** Whether events of the type reach this listener. */
    public boolean listensTo(CompressEventType type) {
        synchronized (types) {
            return types.contains(type);
        }
    }

    /** Called on the compressing thread for each event of a listened type. */
    public abstract void exec(CompressEvent event);
}
