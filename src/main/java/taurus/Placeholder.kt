package taurus

/**
 * Open so it can be subclassed; it declares no members.
 */
open class Placeholder
