package com.alibaba.android.task.base.interfaces.data;

/**
 * Unread count of the OA entries.
 */
public class UnReadCountObject {
}
