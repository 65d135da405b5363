/*
 * Turns a five-character code into an IPv4 address string. The code carries the last three octets,
 * and the first octet is taken from one of the device's own non-loopback IPv4 addresses. Each
 * character decodes to 5 bits, giving 25 bits of which the low 24 are used. Returns null when the
 * code is empty or not five characters long, or when no local address supplies the first octet.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.StringUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class VercodeIpUtil {

    public static String parseIpFromCode(String base32encode) {
        if (TextUtils.isEmpty(base32encode) || base32encode.length() != 5) {
            return null;
        }

        String vcode = base32encode.toUpperCase();
        int code1 = decodeChar(vcode.charAt(0));
        int code2 = decodeChar(vcode.charAt(1));
        int code3 = decodeChar(vcode.charAt(2));
        int code4 = decodeChar(vcode.charAt(3));
        int code5 = decodeChar(vcode.charAt(4));
        // Characters are packed with the first one most significant. E.g. "1111D" decodes to 0, 0,
        // 0, 0, 10, so all = 10, and the octets are 0, 0 and 10.
        int all = (code1 << 5 | code2) << 5 | code3;
        all = all << 5 | code4;
        all = all << 5 | code5;

        String[] numbers = new String[4];
        // numbers[0] is left for fillLocalIp to fill; the masks drop the 25th bit, which comes
        // from the first character.
        numbers[1] = String.valueOf((all & 0xff0000) >> 16);
        numbers[2] = String.valueOf((all & 0xff00) >> 8);
        numbers[3] = String.valueOf(all & 0xff);

        fillLocalIp(numbers);

        if (TextUtils.isEmpty(numbers[0])) {
            return null;
        }

        String ip = StringUtils.getAppendString(numbers[0], ".", numbers[1],".", numbers[2], ".",numbers[3]);
        CastLogger.logError("VercodeUtil", "ip = " + ip);
        return ip;
    }

    private static void fillLocalIp(String[] numbers) {
        // Needs the second octet to be already parsed, because matching is done on it.
        if (numbers == null || numbers.length != 4 || TextUtils.isEmpty(numbers[1])) {
            return;
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();
                        // Only dotted-quad addresses are used, so IPv6 addresses are skipped.
                        if (!TextUtils.isEmpty(ipAddress) && ipAddress.matches("[0-9]*\\.[0-9]*\\.[0-9]*\\.[0-9]*")) {
                            String[] numbersLocal = ipAddress.split("\\.");
                            if (numbersLocal != null && numbersLocal.length == 4) {
                                // Every matching address overwrites the first octet. The scan
                                // stops at the first address whose second octet equals the code's;
                                // otherwise the first octet of the last matching address remains.
                                numbers[0] = numbersLocal[0];
                                if (numbers[1].equals(numbersLocal[1])) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            CastLogger.logWithThrowable("VercodeUtil", "fillIp", e);
        }
    }

    private static int decodeChar(char ch) {
        // '1' to '9' map to 0 to 8, 'C' to 'N' map to 9 to 20, and 'P' to 'Z' map to 21 to 31. Any
        // other character, including '0', 'A', 'B' and 'O', decodes as 0, the same as '1'.
        if (ch >= '1' && ch <= '9') {
            return ch - '1';
        } else if (ch >= 'C' && ch <= 'N') {
            ch += 9;
            return ch - 'C';
        } else if (ch >= 'P' && ch <= 'Z') {
            ch += 21;
            return ch - 'P';
        } else {
            return 0;
        }
    }
}
