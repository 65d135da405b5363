/*
 * Turns a byte count into short text with a unit from B to PB, stepping by 1024. Bit 1 of flags
 * picks the rounding style; the sign is set aside while scaling and put back before formatting.
 */
package com.obvivex.emmsdk.base.util;

public class FormatBytesUtil {
    /**
     * 格式化字节数，基数使用1024，即1k=1024
     */
    public static String formatBytes(long bytes, int flags) {
        final boolean isNegative = (bytes < 0);
        float result = isNegative ? -bytes : bytes;
        String suffix = "B";
        long mult = 1L;

        // A step to the next unit happens once the value passes 900, so 950 bytes become 0.93KB
        // rather than 950B.
        if (result > 900.0f) {
            suffix = "KB";
            mult = 1024L;
            result = result / 1024.0f;
        }
        if (result > 900.0f) {
            suffix = "MB";
            mult = 1024L * 1024;
            result = result / 1024.0f;
        }

        if (result > 900.0f) {
            suffix = "GB";
            mult = 1024L * 1024 * 1024;
            result = result / 1024.0f;
        }

        if (result > 900.0f) {
            suffix = "TB";
            mult = 1024L * 1024 * 1024 * 1024;
            result = result / 1024.0f;
        }

        if (result > 900.0f) {
            suffix = "PB";
            mult = 1024L * 1024 * 1024 * 1024 * 1024;
            result = result / 1024.0f;
        }

        String roundFormat;
        long roundedBytes;
        // With bit 1 set, fewer digits are kept as the value grows: 1536 bytes give 1.5KB, 20480
        // give 20KB, and 500 give 500B.
        if ((flags & 1) != 0) {
            String roundFormat2;
            int roundFactor2;
            if (mult != 1L && result < 100.0f) {
                if (result >= 1.0f) {
                    if (result < 10.0f) {
                        roundFormat2 = "%.1f";
                        roundFactor2 = 10;
                    } else {
                        roundFormat2 = "%.0f";
                        roundFactor2 = 1;
                    }
                } else {
                    roundFormat2 = "%.2f";
                    roundFactor2 = 100;
                }
            } else {
                roundFormat2 = "%.0f";
                roundFactor2 = 1;
            }
            if (isNegative) {
                result = -result;
            }
            // String.format uses the default locale, so the decimal separator may be a comma.
            roundFormat = String.format(roundFormat2, result);
            if ((flags & 2) != 0) {
                roundedBytes = (long) Math.round(result * (float) roundFactor2) * mult / roundFactor2;
            }
        } else if (mult != 1L && result < 100.0f) {
            String roundFormat2;
            int roundFactor2;
            if (result < 1.0f) {
                roundFormat2 = "%.2f";
                roundFactor2 = 100;
            } else if (result < 10.0f) {
                roundFormat2 = "%.2f";
                roundFactor2 = 100;
            } else {
                roundFormat2 = "%.2f";
                roundFactor2 = 100;
            }
            if (isNegative) {
                result = -result;
            }
            roundFormat = String.format(roundFormat2, result);
            if ((flags & 2) != 0) {
                roundedBytes = (long) Math.round(result * (float) roundFactor2) * mult / roundFactor2;
            }
        } else {
            // Plain bytes, or scaled values of 100 and up, get no decimals: 204800 bytes give
            // 200KB.
            if (isNegative) {
                result = -result;
            }
            roundFormat = String.format("%.0f", result);
            if ((flags & 2) != 0) {
                roundedBytes = (long) Math.round(result) * mult;
            }
        }

        // The unit follows the number with no space between.
        return roundFormat + suffix;
    }

}
