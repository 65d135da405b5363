/*
 * Stores a single on/off flag as a one-byte file under Env.DEFAULT_PATH: enable writes the
 * character '1' and disable writes '0', creating the file first if it is absent. Each call
 * replaces the file's content, so the most recent call decides the flag. Both methods log and
 * return false when the file cannot be created or written.
 */
package com.obvivex.emmsdk.util;

import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RegisterFlag {
    /**
     * Fixed at class load by plain concatenation, so the file sits inside DEFAULT_PATH only if
     * that value ends with a separator.
     */
    private static String filePath = Env.DEFAULT_PATH + "register";
    private static final String logTag = "dgex";
    
    public final static boolean enable(){
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                // Throws IOException if the parent directory is missing, which makes enable return
                // false.
                file.createNewFile();
            } catch (IOException e) {
                NsLog.e(logTag, "exception:" + e);
                return false;
            }
        }
        FileOutputStream out;
        try {
            // Opening without append truncates earlier content, so after a successful write the
            // file holds exactly one byte.
            out = new FileOutputStream(file);
            byte[] b = new byte[1];
            // 49 is the ASCII code for '1', the "on" value.
            b[0] = 49;
            out.write(b);
            out.close();
            
            return true;
        } catch (FileNotFoundException e) {
            NsLog.e(logTag, "exception:" + e);
            return false;
        } catch (IOException e) {
            NsLog.e(logTag, "exception:" + e);
            return false;

        }
    }
    
    /**
     * Mirrors enable, differing only in the byte written.
     */
    public final static boolean disable(){
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                NsLog.e(logTag, "exception:" + e);
                return false;
            }
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            byte[] b = new byte[1];
            // 48 is the ASCII code for '0', the "off" value.
            b[0] = 48;
            out.write(b);
            out.close();
            
            return true;
        } catch (FileNotFoundException e) {
            NsLog.e(logTag, "exception:" + e);
            return false;
        } catch (IOException e) {
            NsLog.e(logTag, "exception:" + e);
            return false;

        }
    }

}
