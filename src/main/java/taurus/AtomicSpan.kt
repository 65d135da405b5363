package taurus

/**
 * A span which is to be treated as a single atomic unit
 * by the native text input fields.
 *
 * This means that delete operations will delete the entire span
 * and the fields will also not allow insertions internal to the span
 */
interface AtomicSpan
