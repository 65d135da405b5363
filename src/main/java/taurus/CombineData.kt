/*
 * Generic pair of one data value with an accompanying flag value.
 */
package taurus

data class CombineData<T, K>(val data: T, val flag: K)
