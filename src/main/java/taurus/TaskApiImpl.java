/*
 * Empty implementation of TaskApi, adding no members of its own.
 */
package taurus;

public class TaskApiImpl implements TaskApi {
}
