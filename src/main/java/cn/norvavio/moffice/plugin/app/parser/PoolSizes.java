package cn.norvavio.moffice.plugin.app.parser;

/**
 * Growth of the pool's slot array.
 */
class PoolSizes {

    /** The next array length after currentSize: 8 up to a size of 4, then twice the size. */
    static int grow(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
