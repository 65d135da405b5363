package taurus;

/**
 * Turns a function or widget name into the key its registry entry is stored under.
 */
public final class DXKeys {
    private static final long FNV_OFFSET = 0xcbf29ce484222325L;
    private static final long FNV_PRIME = 0x100000001b3L;

    private DXKeys() {
    }

    /** 64-bit FNV-1a hash of the name's characters; the empty string and null give the offset. */
    public static long toKey(String name) {
        long hash = FNV_OFFSET;
        if (name == null) {
            return hash;
        }
        for (int i = 0; i < name.length(); i++) {
            hash ^= name.charAt(i);
            hash *= FNV_PRIME;
        }
        return hash;
    }
}
