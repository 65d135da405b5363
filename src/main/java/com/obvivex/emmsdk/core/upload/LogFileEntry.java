/*
 * Persisted entry that names a log file and flags whether its upload is under way.
 */
package com.obvivex.emmsdk.core.upload;

class LogFileEntry {
    public String  fileName = null;
    public boolean uploaded = false;

    public LogFileEntry(String fileName, boolean uploaded) {
        this.fileName = fileName;
    }
 
}
