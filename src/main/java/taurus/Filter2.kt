package taurus

/**
 * onEvent is called once with the shared input, then accepts once per item, until a filter rejects
 * it.
 */
interface Filter2<in T,in K> {
    fun accepts(item: T): Boolean;
    fun onEvent(input: K);

}
