/*
 * Mutable holder for two values of one type, compared by value against support-library Pair
 * objects and hashed by XOR of both values.
 */
package taurus;

import android.support.v4.util.Pair;

public class PairHolder<T> {
    T first, second;

    public void set(T f, T s) {
        this.first = f;
        this.second = s;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the fields of a Pair argument with this holder's fields.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) o;
        return equalsNullSafe(p.first, this.first) && equalsNullSafe(p.second, this.second);
    }

    private static boolean equalsNullSafe(Object o1, Object o2) {
        // Two nulls are equal; otherwise the first object's equals decides.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0. For example, values with hashes 5 and 3 give 5 ^ 3 = 6.
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
