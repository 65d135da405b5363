/*
 * Sealed root for log record types, so a when over them can be exhaustive.
 */
package taurus

sealed class LogBase
