package cn.norvavio.moffice.plugin.sign;

import android.util.Base64;

/**
 * Base64 text of the sign data (keys and signed blocks) to bytes.
 */
final class Base64Util {

    private Base64Util() {
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
