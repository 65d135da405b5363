package taurus

/**
 * Prepare is called once with the shared input, then accept once per item, until a filter rejects
 * it.
 */
interface Filter2<in T,in K> {
    fun accept(item: T): Boolean;
    fun prepare(input: K);

}
