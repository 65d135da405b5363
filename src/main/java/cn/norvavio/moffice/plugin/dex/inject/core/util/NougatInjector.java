package cn.norvavio.moffice.plugin.dex.inject.core.util;

import android.content.Context;
import android.os.Build;

import cn.norvavio.moffice.plugin.dex.inject.core.DexInjector;

import java.io.File;
import java.util.List;

/**
 * Dex injection from Android 7 (API 24) on: the application class loader takes the dexes in
 * order. From API 26 the loader's own addDexPath does it; on 24 and 25 its path list gets the new
 * elements as on API 23. The loader that now holds the dexes is returned.
 */
public final class NougatInjector {

    private NougatInjector() {
    }

    public static ClassLoader injectDex(Context context, ClassLoader loader, File optimizedDirectory, List<File> dexFiles) throws Throwable {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StringBuilder path = new StringBuilder();
            for (File dex : dexFiles) {
                if (path.length() > 0) {
                    path.append(File.pathSeparator);
                }
                path.append(dex.getAbsolutePath());
            }
            ReflectUtil.findMethod(loader, "addDexPath", String.class).invoke(loader, path.toString());
        } else {
            DexInjector.injectDexElements(loader, dexFiles, optimizedDirectory);
        }
        return loader;
    }
}
