/*
 * Mutable two-value holder with value equality on both elements, usable as a map key while its
 * elements stay unchanged.
 */
package taurus;

/**
 * 二元组数据<br/>
 *
 */
public class ValuePair<F, S> {
    /**
     * first 元素
     */
    public F first;

    /**
     * second 元素
     */
    public S second;

    /**
     * 初始化二元组数据
     *
     * @param first  第一个元素
     * @param second 第二个元素
     */
    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * @see Object#equals
     */
    @Override
    public boolean equals(Object o) {
        // instanceof accepts subclasses and ignores type arguments, so pairs with different
        // declared types can still be equal.
        if (!(o instanceof ValuePair)) {
            return false;
        }
        ValuePair<?, ?> p = (ValuePair<?, ?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    private static boolean objectsEqual(Object a, Object b) {
        return ObjectsCompatUtils.equalsSafe(a, b);
    }

    /**
     * @see Object#hashCode
     */
    @Override
    public int hashCode() {
        // Combines the element hashes with XOR, counting null as 0; a pair of two equal strings
        // hashes to 0, as does a pair of two nulls.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    /**
     * @see Object#toString
     */
    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }

    /**
     * The setters change equals and hashCode, so a pair must not be changed while it is stored as
     * a key in a hash-based collection.
     */
    public void setFirst(F first) {
        this.first = first;
    }

    public void setSecond(S second) {
        this.second = second;
    }

}
