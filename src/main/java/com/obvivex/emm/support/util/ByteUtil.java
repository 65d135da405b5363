/*
 * Byte helpers that pack an int into four little-endian bytes, read such bytes back into an int,
 * and join two arrays into a new one.
 */
package com.obvivex.emm.support.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 字节工具类
 */
public class ByteUtil {

  public static byte[] toBytes(int value) {
    byte[] bytes = new byte[4];
    for (int i = 0; i < 4; i++) {
      // Lowest byte first: 0x01020304 becomes {04, 03, 02, 01}.
      bytes[i] = (byte) ((value >> (i * 8)) & 0xFF);
    }
    return bytes;
  }

  public static int fromBytes(byte[] input, int start, int end) {
    int value = 0;
    for (int i = start; i < end; i++) {
      // Byte i lands at bit (i - start) × 8, so {04, 03, 02, 01} with start 0 and end 4 rebuilds
      // 0x01020304. Masking with 0xFF keeps negative bytes from sign-extending.
      value |= (input[i] & 0xFF) << (i - start) * 8;
    }
    return value;
  }

  public static byte[] concat(byte[] data1, byte[] data2) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // A null array counts as empty, so two nulls give an empty array; only the catch returns
      // null.
      if (data1 != null) {
        ByteArrayInputStream in1 = new ByteArrayInputStream(data1);
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = in1.read(buf)) != -1) {
          out.write(buf, 0, len);
          out.flush();
        }
      }
      if (data2 != null) {
        ByteArrayInputStream in2 = new ByteArrayInputStream(data2);
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = in2.read(buf)) != -1) {
          out.write(buf, 0, len);
          out.flush();
        }
      }
    } catch (Exception e) {
      Log.e("ByteUtil", "exception:" + e);
      return null;
    }
    return out.toByteArray();
  }
}
