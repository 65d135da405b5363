/*
 * One declared permission. PermissionManager indexes it by permission and compares level with
 * "privacy".
 */
package taurus

class PermissionItem(private val group: String, val permission: String, val level: String)
