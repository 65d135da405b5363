/*
 * Declares an empty abstract base type with no members.
 */
package com.obvivex.emmsdk.remote.task;

public abstract class AbstractRemoteTask {
}
