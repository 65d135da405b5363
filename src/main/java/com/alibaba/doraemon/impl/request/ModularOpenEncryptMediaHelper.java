package com.alibaba.doraemon.impl.request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import taurus.FileUtils2;

/**
 * File steps of the open-encryption media downloads.
 */
public class ModularOpenEncryptMediaHelper {

    private ModularOpenEncryptMediaHelper() {
    }

    /** Writes the whole stream into the file; false when it can't be written. */
    public static boolean inputStream2file(InputStream inputStream, File file) {
        if (inputStream == null || file == null) {
            return false;
        }
        try {
            FileUtils2.writeToFile(inputStream, file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
