package cn.norvavio.moffice.plugin.dex.inject.core.util;

import java.util.regex.Pattern;

/**
 * Names of the engine's dex files: "classes.dex", "classes2.dex", "classes3.dex" and so on.
 */
public final class DexNames {

    public static final Pattern DEX_NAME_PATTERN = Pattern.compile("classes\\d*\\.dex");

    private DexNames() {
    }
}
