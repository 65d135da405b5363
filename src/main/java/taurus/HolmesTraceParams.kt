/*
 * Pairs a business type with optional string extensions; both may be null, and so may each
 * extension value.
 */
package taurus

data class HolmesTraceParams(val bizType: String?, val extensions: Map<String, String?>?)
