/*
 * Mutable holder carrying a single public string value and nothing else.
 */
package com.obvivex.emmsdk.manager.history;

public class HistoryEntry {
    public HistoryEntry() {}
    public String value;
}
