package cn.norvavio.moffice.plugin.app.parser;

import android.os.Build;

import java.util.Locale;

/**
 * ROMs whose file providers hand out uris that name the real file, so the file can be opened in
 * place: MIUI (Xiaomi) and EMUI (Huawei, Honor).
 */
public final class RomCheck {

    private RomCheck() {
    }

    public static boolean isSpecialRom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        return manufacturer.contains("xiaomi") || manufacturer.contains("huawei") || manufacturer.contains("honor");
    }
}
